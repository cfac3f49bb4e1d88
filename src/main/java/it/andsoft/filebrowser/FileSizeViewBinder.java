/*
 * Binds the media store SIZE column as a coloured, human-readable size and leaves every other
 * column to the adapter's default binding.
 */
package it.andsoft.filebrowser;

import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.andsoft.animwallpaperfree.R;

// Visualizzazioni configurabili via binding (es. dimensioni)
class FileSizeViewBinder implements SimpleCursorAdapter.ViewBinder {

	FileSizeViewBinder(ImageThumbnailsActivity imageThumbnailsActivity) {
		activity = imageThumbnailsActivity;
	}

	@Override
	public boolean setViewValue(View v, Cursor c, int colIndex) {
		final int szIndex =  c.getColumnIndex( MediaStore.Images.Media.SIZE );
		boolean result = false;
		// Returning false for any other column makes SimpleCursorAdapter bind it itself.
		if( szIndex == colIndex ) {
			final int size = c.getInt(colIndex);
			// At 1,000,000 bytes or more the text is red; 999,999 bytes gets the Ocra colour.
			if( size >= 1000000 ) 
				((TextView)v).setTextColor(Color.RED);
			else
				((TextView)v).setTextColor(activity.getResources().getColor(R.color.Ocra));
			final String szStr = Formatter.formatFileSize( activity, size );
			((TextView)v).setText(szStr);
			result = true;
		}
		return result;
	}

	final ImageThumbnailsActivity activity;
}
