package it.andsoft.filebrowser;

import java.io.File;
import java.io.FileFilter;

// Filtro dei file..mostra solo le directory e i files *.gif
class GifFileFilter implements FileFilter {

	GifFileFilter(AndroidFileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	/**
	 * Directories always pass so the browser can enter them. Files match on ".gif" anywhere in the
	 * name, and case counts.
	 */
	public boolean accept(File file) {
		if (file.isDirectory())
			return true;
		return file.getName().contains(".gif");
	}
	
	final AndroidFileBrowser browser;
}
