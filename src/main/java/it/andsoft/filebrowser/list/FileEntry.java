/*
 * Pairs a display name with an icon and orders entries by name, so lists of them sort
 * alphabetically.
 */
package it.andsoft.filebrowser.list;

import android.graphics.drawable.Drawable;

public class FileEntry implements Comparable{

	private String name ="";
	private boolean selected = true;
	private Drawable icon = null;

	public FileEntry(String name, Drawable icon){
		this.icon = icon;
		this.name = name;
	}

	/**
	 * Case-sensitive String order; a null name on this entry throws instead of comparing.
	 */
	public int compareByName(FileEntry other){
		if(this.name != null)
			return name.compareTo(other.getName());
		else 
			throw new IllegalArgumentException();
	}
	
	public String getName() {
		return name;
	}
	
	public Drawable getIcon(){
		return icon;
	}

	@Override
	public int compareTo(Object other) {
		return this.compareByName((FileEntry)other);
	}
	
}
