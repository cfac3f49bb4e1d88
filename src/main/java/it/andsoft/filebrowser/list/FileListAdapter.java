/*
 * Feeds a list of FileEntry objects to a list view, building one FileEntryView per row and reusing
 * recycled rows by rewriting their label and icon.
 */
package it.andsoft.filebrowser.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for listviews
 *
 */
public class FileListAdapter extends BaseAdapter{
	private List items = new ArrayList();
	private Context context;
	
	public FileListAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * Replaces the list by reference and sends no change notification, so the caller has to
	 * refresh the view.
	 */
	public void setItems(List items){
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		FileEntryView fileEntryView;
		if(convertView == null){
			fileEntryView = new FileEntryView(context,(FileEntry)items.get(position));
		}else{
			fileEntryView = (FileEntryView)convertView;
			fileEntryView.setText(((FileEntry)items.get(position)).getName());
			fileEntryView.setIcon(((FileEntry)items.get(position)).getIcon());
		}
		return fileEntryView;
	}
}
