/*
 * Settings screen for the live wallpaper: each preference opens a picker activity, and
 * onActivityResult routes the result by request code to a handler that writes it into the
 * "livewallpapersettings" preferences. The file, color and scale handlers then ask the engine to
 * refresh; the delay and top-margin handlers only store. A picked animation is measured with
 * GifDecoder first, and many frames or a large size ask for confirmation before saving.
 */
package it.andsoft.glivewallpaper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;

import com.andsoft.animwallpaperfree.R;

import it.andsoft.colorchoose.ColorChooseActivity;
import it.andsoft.colorchoose.DateTimeColorChooseActivity;
import it.andsoft.filebrowser.AndroidFileBrowser;
import it.andsoft.filebrowser.ImageThumbnailsActivity;
import it.andsoft.gif.GifDecoder;
import it.andsoft.numberpicker.PickerDelaytime;
import it.andsoft.numberpicker.PickerScale;
import it.andsoft.numberpicker.PickerTopMarginDateTime;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class LiveWallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

	private static final byte[] keyBytes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Ignores cancelled results; otherwise stores the date-time color, falling back to the same
	 * semi-transparent default that AnimWallpaper.dateTimeColor starts with when the extra is
	 * absent.
	 */
	private void onDateTimeColorResult(int resultCode, Intent data){
		if (resultCode == RESULT_OK) {
			SharedPreferences prefs = this.getSharedPreferences(
					"livewallpapersettings", MODE_PRIVATE);
			Editor editor = prefs.edit();
			editor.putInt("dateTimeColor",data.getIntExtra("dateTimeColor",Color.argb(175, 240, 230, 140)));
			editor.commit();
			AnimWallpaper.engine.refreshWallpaper();
		}
	}
	

	/**
	 * The picked path comes back under prefKey. The frame count is what GifDecoder.countFrames
	 * returns, and the size in bytes comes back through the one-element array passed with it.
	 */
	private void onFileResult(int resultCode, Intent data, String prefKey){
		if (resultCode == RESULT_OK) {
			String path;
			path = data.getStringExtra(prefKey);
			int numberOfFrame = 0; int memorySizeByte[] = new int[1];
			String warning = "";
			try {
				InputStream is = new FileInputStream(path);
				BufferedInputStream bufIS = new BufferedInputStream(is);
				numberOfFrame = (new GifDecoder()).countFrames(bufIS,memorySizeByte);
			} catch (Exception e) {e.printStackTrace();}
			// More than 50 frames warns about CPU and battery: 51 warns, 50 does not.
			if (numberOfFrame> 50) warning = "Number of frame = " + String.valueOf(numberOfFrame) + ". "+"This number of frame could use more CPU and BATTERY";
			// Above 5,000,000 bytes a memory warning is added, after a line break when the frame
			// warning is already there.
			if (memorySizeByte[0]>5000000) warning = warning + (warning=="" ? "" : "\n") + "The animation is very large. The animation could use more MEMORY and CAUSE APPLICATION CRASH";
			
			// Any warning hands the path to ConfirmOkListener and leaves saving to the user's
			// choice; with no warning it is saved at once.
			if (!warning.equals("")) {
				String message = warning + "\n" + "Do you want continue?";
		        DialogInterface.OnClickListener okListener = new ConfirmOkListener(LiveWallpaperSettings.this, path);
		        DialogInterface.OnClickListener cancelListener = new ConfirmCancelListener(LiveWallpaperSettings.this);
				AlertDialog.Builder builder = new AlertDialog.Builder(LiveWallpaperSettings.this);
				builder.setTitle("Confirm");
				builder.setMessage(message);
				builder.setCancelable(false);
				builder.setPositiveButton("OK", okListener);
				builder.setNegativeButton("Cancel", cancelListener);
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				SharedPreferences prefs = LiveWallpaperSettings.this.getSharedPreferences("livewallpapersettings", MODE_PRIVATE);
				Editor editor = prefs.edit();
				// onActivityResult passes "customPref" as prefKey, so both puts write that one
				// key.
				editor.putString(prefKey, path);
				editor.putString("customPref", path); // always copy on last selected path
				editor.commit();
				// The refresh follows commit, so the new value is already stored when the engine
				// is asked to refresh.
				AnimWallpaper.engine.refreshWallpaper();
			}
		}
	}
	
	/**
	 * A result without the extra stores 0, which as an ARGB color is fully transparent black.
	 */
	private void onCustomColorResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			SharedPreferences prefs = this.getSharedPreferences(
					"livewallpapersettings", MODE_PRIVATE);
			Editor editor = prefs.edit();
			editor.putInt("customColor",data.getIntExtra("customColor",0));
			editor.commit();
			AnimWallpaper.engine.refreshWallpaper();
		}	
	}

	/**
	 * The scale is stored as a string, unlike the int colors, so readers of setScaleFactor must
	 * parse it.
	 */
	private void onScaleResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String setScaleFactor = data.getStringExtra("setScaleFactor");
			SharedPreferences prefs = this.getSharedPreferences("livewallpapersettings", MODE_PRIVATE);
			Editor editor = prefs.edit();
			editor.putString("setScaleFactor", setScaleFactor);
			editor.commit();
			AnimWallpaper.engine.refreshWallpaper();
		}
	}
	
	/**
	 * Stores the margin string without refreshing the engine.
	 */
	private void onTopMarginResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String setTopMarginDateTime = data.getStringExtra("setTopMarginDateTime");
			SharedPreferences prefs = this.getSharedPreferences("livewallpapersettings", MODE_PRIVATE);
			Editor editor = prefs.edit();
			editor.putString("setTopMarginDateTime", setTopMarginDateTime);
			editor.commit();
		}	
	}

	private void onDelayResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String setFBS = data.getStringExtra("setFBS");
			SharedPreferences prefs = this.getSharedPreferences("livewallpapersettings", MODE_PRIVATE);
			Editor editor = prefs.edit();
			editor.putString("setFBS", setFBS);
			editor.commit();
		}	
	}
	
	
	/**
	 * Request codes must match those the picker listeners start with: 1 file, 2 delay, 3
	 * background color, 4 scale, 5 date-time color, 6 top margin; other codes are ignored.
	 * Handlers read data only after RESULT_OK, since a cancelled picker can return none.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1: // open file selection
				this.onFileResult(resultCode, data, "customPref");
				break;
			case 2:
				this.onDelayResult(resultCode, data);
				break;
			case 3: // open color selection
				this.onCustomColorResult(resultCode, data);
				break;
			case 4:
				this.onScaleResult(resultCode, data);
				break;
			case 5:
				this.onDateTimeColorResult(resultCode, data);
				break;
			case 6:
				this.onTopMarginResult(resultCode, data);
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Naming the file before addPreferencesFromResource binds the XML preferences to the same
		// file the result handlers write.
		getPreferenceManager().setSharedPreferencesName("livewallpapersettings");
		addPreferencesFromResource(R.xml.livewallpaper_settings);
	    this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	    getListView().setBackgroundColor(Color.argb(130, 235, 234, 219));
	    
	    // Each key looked up below must exist in the XML resource, since the click listener is set
	    // without a null check.
	    Preference customPref = findPreference("customPref"); // animation picker
	    String android_id = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID); 
	    // REORDER_TO_FRONT brings a running picker forward instead of stacking a new copy; only
	    // the background color picker uses SINGLE_TOP.
	    Intent intent = new Intent(this, AndroidFileBrowser.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    customPref.setOnPreferenceClickListener(new OpenFileBrowserListener(this, intent));

	    Preference galleryPref = findPreference("galleryPref"); // gallery picker
	    Intent intentGallery = new Intent(this, ImageThumbnailsActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    galleryPref.setOnPreferenceClickListener(new OpenGalleryListener(this, intentGallery));

	    Preference colorCustomPref = findPreference("customColor"); // color picker for background
	    Intent intentColor = new Intent(this, ColorChooseActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    colorCustomPref.setOnPreferenceClickListener(new OpenColorPickerListener(this, intentColor));

	    Preference colorDateTimePref = findPreference("dateTimeColor"); // color picker for date time and anim
	    Intent intentDateTimeColor = new Intent(this, DateTimeColorChooseActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    colorDateTimePref.setOnPreferenceClickListener(new OpenDateTimeColorPickerListener(this, intentDateTimeColor));

	    Preference preferenceSetFBS = findPreference("setFBS");
	    Intent intentDelay = new Intent(this, PickerDelaytime.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    preferenceSetFBS.setOnPreferenceClickListener(new OpenDelayPickerListener(this, intentDelay));

	    Preference preferenceSetTopMarginDateTime = findPreference("setTopMarginDateTime");
	    Intent intentTopMargin = new Intent(this, PickerTopMarginDateTime.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    preferenceSetTopMarginDateTime.setOnPreferenceClickListener(new OpenTopMarginPickerListener(this, intentTopMargin));
	    
	    Preference preferenceSetScaleFactor = findPreference("setScaleFactor");
	    Intent intentScale = new Intent(this, PickerScale.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    preferenceSetScaleFactor.setOnPreferenceClickListener(new OpenScalePickerListener(this, intentScale));
	    
	    // Raised for the life of this screen and lowered in onDestroy; this, like every handler
	    // here, needs the wallpaper engine to exist already.
	    AnimWallpaper.engine.needsFullReload = true;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		AnimWallpaper.engine.needsFullReload = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

}
