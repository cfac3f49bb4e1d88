/*
 * Lists the GIF images the media store knows of, on external and built-in storage, and lets the
 * user pick one. onCreate queries both stores, merges the cursors and binds them to the list, with
 * FileSizeViewBinder formatting sizes and ConfirmSelectionListener handling taps. The chosen path
 * ends up in selectedFileName and is returned by ResultOkListener. The lifecycle methods pass
 * pause, resume and destroy on to the ad view set up in onCreate.
 */
package it.andsoft.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.andsoft.animwallpaperfree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ImageThumbnailsActivity extends Activity  {

	private Cursor ccExt;
	private Cursor ccInt;
	private ListView listView;
	private SimpleCursorAdapter adapter;
	private MergeCursor mc;
	private Cursor cc[];
	/**
	 * Path of the tapped row, written by ConfirmSelectionListener and read by ResultOkListener.
	 */
	String selectedFileName="";


	private AdView adView;

	private void sendMediaMountedBroadcast() {
		// Any exception from the broadcast is dropped so that onCreate still builds the list.
		try {
			sendBroadcast(
					new Intent( Intent.ACTION_MEDIA_MOUNTED, 
							Uri.parse("file://" + Environment.getExternalStorageDirectory()))); 
		}
		catch( Exception e ) {
		} 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listthumbs);

		
		// Look up the AdView as a resource and load a request.
	    this.adView = this.findViewById(R.id.ad);
		    
	    
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);


		// Ask the media scanner to rescan the external storage
		sendMediaMountedBroadcast();
		try {
			// Query on SD card
			String selectThumbs[] = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
			String selectThumbsPath[] = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
			// Both queries keep only rows whose mime_type is image/gif, ordered by _ID; _ID is
			// selected because a cursor adapter requires an _id column.
			ccExt = this.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selectThumbs, "mime_type= ?", new String[] { "image/gif" }, MediaStore.Images.Media._ID);
			// Query on built-in storage
			ccInt = this.managedQuery(MediaStore.Images.Media.INTERNAL_CONTENT_URI, selectThumbsPath, "mime_type= ?", new String[] { "image/gif" }, MediaStore.Images.Media._ID);

			// DATA appears twice so the path feeds both the thumbnail view and the file name text,
			// whose content the click listener later reads.
			String resultSet[] = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE  };

			cc = new Cursor[2];
			cc[0] = ccExt;
			cc[1] = ccInt;

			// External rows come first, then built-in ones.
			mc = new MergeCursor(cc);
			adapter = new SimpleCursorAdapter(this, R.layout.rowdata, mc,
					resultSet,
					new int[] { R.id.imageThumb,R.id.textFileName, R.id.sizeGif });

			listView = this.findViewById(R.id.ListThumbs);
			adapter.setViewBinder(new FileSizeViewBinder(this));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ConfirmSelectionListener(this));
		}
		catch( Exception e ) {
			
		}
		
	}// onCreate
	
	
	@Override
	public void onDestroy(){
	    this.adView.destroy();
	    super.onDestroy();
	}
	
	
	@Override
	public void onPause(){
	    this.adView.pause();
	    super.onPause();
	}
	
	@Override
	public void onResume(){
	    super.onResume();
	    this.adView.resume();
	}
}
