/*
 * Draws an animated wallpaper with an optional date, time and battery overlay on top of each
 * frame. Settings from the "livewallpapersettings" preferences are copied into static
 * AnimWallpaper fields, the wallpaper and its decoder, both at construction and on each later
 * change. loadAnimation feeds the decoder from a chosen file or a bundled resource while
 * drawProgress shows a spinner, and drawAndSchedule draws one frame through drawWallpaperFrame and
 * drawClock, then posts RedrawTask on the wallpaper handler. RedrawTask starts loads when lastPath
 * differs from loadedPath or forceReload is set, so the draw loop and preference changes share
 * those fields. Visibility and surface callbacks start or cancel the posted task.
 */
package it.andsoft.glivewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.andsoft.animwallpaperfree.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Listens to its own preference file so each settings change is applied to the running engine.
 */
class ClockEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Latest launcher scroll offset and step from onOffsetsChanged; drawWallpaperFrame shifts the
	 * image by them when moveWithScroll is set and the step is non-zero.
	 */
	private float xOffset;
	private float xOffsetStep;
	private int xPixels;

	private float centerX;
	private float centerY;

	final AnimWallpaper wallpaper;

	/**
	 * When true, onVisibilityChanged does not start drawing and RedrawTask skips loading.
	 */
	public boolean paused = false;

	private SharedPreferences prefs;
	private Boolean storageReady;
	private File customFile;
	/**
	 * Set by the path branch of onSharedPreferenceChanged so RedrawTask reloads even when the path
	 * is unchanged; loadAnimation clears it on a partial load.
	 */
	public boolean forceReload;
	private boolean visible;
	private final Paint strokePaint;
	private float lastScaleX;
	private float lastScaleY;
	private int frameIndex;
	private Bitmap[] frames;
	private long frameTimestamp;
	private int frameCount;
	private boolean hasLoaded;
	private final Runnable redrawTask;

	/**
	 * Makes loadAnimation take the full reload branch whatever its argument.
	 */
	public boolean needsFullReload;
	private int progressIndex;
	/**
	 * Text sizes start at 1 so the first layout in drawClock always runs its fit search; later
	 * layouts start from the stored size.
	 */
	private int dateTextSize;
	private int timeTextSize;
	String dateText;
	Rect batteryBounds;
	Paint batteryPaint;
	int batteryX, batteryY;
	Bitmap batteryIcon;
	private long startTime;
	private String batteryLevel;
	String dateString;
	Rect dateBounds;
	Paint datePaint;
	int dateX, dateY;
	String timeString;
	Rect timeBounds;
	Paint timePaint;
	int timeX, timeY;
	private float density;


	/**
	 * Forces drawClock to lay out date and time again even when their strings are unchanged; set
	 * by colour, margin and visibility changes.
	 */
	boolean textDirty;

	ClockEngine(AnimWallpaper wallpaper) {
		// Engine is an inner class of WallpaperService, so its constructor must be called on the
		// outer wallpaper instance.
		wallpaper.super();
		// Kept as a string because it is both drawn on the icon and parsed for loadBatteryIcon;
		// "0" parses before the first updateBattery.
		batteryLevel = "0";    				
		lastScaleX = -1f;
		lastScaleY = -1f;
		frameIndex = 0;
		frames = null;
		frameTimestamp = 0;
		frameCount = 9999;
		hasLoaded = false;
		redrawTask = new RedrawTask(this);
		progressIndex = 1;
		dateTextSize = 1;
		timeTextSize = 1;
		dateText = "";
		batteryBounds = new Rect();
		batteryPaint = new Paint();
		batteryX = -1; batteryY = -1;
		batteryIcon = null;
		dateString = "";
		dateBounds = new Rect();
		datePaint = new Paint();
		dateX = -1; dateY = -1;
		timeString = "";
		timeBounds = new Rect();
		timePaint = new Paint();
		timeX = -1; timeY = -1;
		textDirty = false;
		this.wallpaper = wallpaper;
		// Scales the battery text size and its vertical offset in drawClock.
		density = wallpaper.getResources().getDisplayMetrics().density;

		strokePaint = new Paint();
		strokePaint.setColor(Color.WHITE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(2f);
		strokePaint.setStrokeCap(Cap.ROUND);
		strokePaint.setStyle(Style.STROKE);			
		needsFullReload = false;
		startTime = SystemClock.elapsedRealtime();

		prefs = wallpaper.getSharedPreferences(
				"livewallpapersettings", 
				Activity.MODE_PRIVATE);
		// The listener is registered before readPreferences; the "none" key passed next matches no
		// branch, so readPreferences does the initial load.
		prefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(prefs, "none");
		readPreferences(prefs);
	}

	/**
	 * Maps a percentage to one of eleven icons in steps of ten, rounding to the nearest: 37 gives
	 * battery40 and 94 gives battery90. Values outside 0 to 100, such as the -1 that updateBattery
	 * stores when no level is known, return null, and drawClock then draws no icon.
	 */
	private Bitmap loadBatteryIcon(int lvl) {
		Bitmap battery = null;
		if (lvl >= 0 && lvl <= 4) {
			battery = BitmapFactory.decodeResource(wallpaper.getResources(), R.drawable.battery0);
		} else if (lvl >= 5 && lvl <= 14) {
			battery = BitmapFactory.decodeResource(wallpaper.getResources(), R.drawable.battery10);
		} else if (lvl >= 15 && lvl <= 24) {
			battery = BitmapFactory.decodeResource(wallpaper.getResources(), R.drawable.battery20);
		} else if (lvl >= 25 && lvl <= 34) {
			battery = BitmapFactory.decodeResource(wallpaper.getResources(), R.drawable.battery30);
		} else if (lvl >= 35 && lvl <= 44) {
			battery = BitmapFactory.decodeResource(wallpaper.getResources(), R.drawable.battery40);
		} else if (lvl >= 45 && lvl <= 54) {
			battery = BitmapFactory.decodeResource(wallpaper.getResources(), R.drawable.battery50);
		} else if (lvl >= 55 && lvl <= 64) {
			battery = BitmapFactory.decodeResource(wallpaper.getResources(), R.drawable.battery60);
		} else if (lvl >= 65 && lvl <= 74) {
			battery = BitmapFactory.decodeResource(wallpaper.getResources(), R.drawable.battery70);
		} else if (lvl >= 75 && lvl <= 84) {
			battery = BitmapFactory.decodeResource(wallpaper.getResources(), R.drawable.battery80);
		} else if (lvl >= 85 && lvl <= 94) {
			battery = BitmapFactory.decodeResource(wallpaper.getResources(), R.drawable.battery90);
		} else if (lvl >= 95 && lvl <= 100) {
			battery = BitmapFactory.decodeResource(wallpaper.getResources(), R.drawable.battery100);
		}
		return battery;
	}


	/**
	 * Writes defaults back for frame rate, scale and top margin and sets the matching static
	 * fields; called when a new animation path is chosen.
	 */
	private void resetPreferences(SharedPreferences prefs) {
		Editor editor = prefs.edit();
		editor.putString("setFBS", "-1");
		AnimWallpaper.framesPerSecond = -1;
		editor.putString("setScaleFactor", "100");
		AnimWallpaper.scale = 1;
		editor.putString("setTopMarginDateTime", "3");
		AnimWallpaper.topMargin = 3;
		editor.commit();
	}


	/**
	 * Layout is cached in the paint, bounds and position fields and rebuilt only when the
	 * formatted text changes or textDirty is set, so most frames just call drawText.
	 */
	private void drawClock(Canvas canvas) {
		if (AnimWallpaper.showDateTime) {
			int canvasW = canvas.getWidth();

			Date date = new Date();
			String sDate = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(date);
			if (!sDate.equalsIgnoreCase(dateString) || textDirty) {
				dateString = sDate;
				datePaint = new Paint();
				Typeface typeface = Typeface.createFromAsset(wallpaper.getAssets(), "font1.ttf");
				datePaint.setTypeface(typeface);
				datePaint.setColor(AnimWallpaper.dateTimeColor);
				datePaint.setTextSize(dateTextSize);
				dateBounds = new Rect();
				datePaint.getTextBounds(sDate, 0, sDate.length(), dateBounds);
				int dateMargin = 0;
				// Fit search: grow the size until the text is as wide as the canvas, shrink until
				// it fits within canvasW minus the margin, then halve it. If size 80 first fills a
				// 1080-pixel canvas, the date ends near size 40, about half the screen wide.
				if (dateTextSize == 1 || dateBounds.width() < canvasW || 
						dateBounds.width() > canvasW - dateMargin) {
					// Large increase
					while (dateBounds.width() < canvasW) {
						dateTextSize++;
						datePaint.setTextSize(dateTextSize);
						datePaint.getTextBounds(sDate, 0, sDate.length(), dateBounds);
					}
					// Then reduce
					while (dateBounds.width() > canvasW - dateMargin) {
						dateTextSize--;
						datePaint.setTextSize(dateTextSize);
						datePaint.getTextBounds(sDate, 0, sDate.length(), dateBounds);
					}
					dateTextSize = dateTextSize/2;
					datePaint.setTextSize(dateTextSize);
					datePaint.getTextBounds(sDate, 0, sDate.length(), dateBounds);
				}
				// Centred horizontally; the baseline sits topMargin*10 pixels plus one text height
				// down, so topMargin 3 and a 40-pixel-high date give y 70.
				dateX = (canvasW - dateBounds.width()) / 2;
				dateY = AnimWallpaper.topMargin*10+dateBounds.height();
				datePaint.setStyle(Style.FILL);
				datePaint.setStyle(Style.STROKE);
			}
			canvas.drawText(sDate, dateX, dateY, datePaint);

			String sTime = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
			if (!sTime.equalsIgnoreCase(timeString) || textDirty) { 
				// textDirty is cleared only here, after the date block above has already seen it
				// in this frame. The battery level and icon are refreshed only on this path.
				textDirty = false;
				updateBattery();
				batteryIcon = loadBatteryIcon(Integer.parseInt(batteryLevel));   
				timeString = sTime;
				timePaint = new Paint();
				Typeface typeface = Typeface.createFromAsset(wallpaper.getAssets(), "font1.ttf");
				timePaint.setTypeface(typeface);
				timePaint.setColor(AnimWallpaper.dateTimeColor);
				timePaint.setTextSize(timeTextSize);
				timeBounds = new Rect();
				timePaint.getTextBounds(sTime, 0, sTime.length(), timeBounds);
				// The 25-pixel margin makes the time fit a little narrower than the date before
				// halving.
				int timeMargin = 25;
				if (timeTextSize == 1 || timeBounds.width() < canvasW || 
						timeBounds.width() > canvasW - timeMargin) {
					// Large increase
					while (timeBounds.width() < canvasW) {
						timeTextSize++;
						timePaint.setTextSize(timeTextSize);
						timePaint.getTextBounds(sTime, 0, sTime.length(), timeBounds);
					}
					// Then reduce
					while (timeBounds.width() > canvasW - timeMargin) {
						timeTextSize--;
						timePaint.setTextSize(timeTextSize);
						timePaint.getTextBounds(sTime, 0, sTime.length(), timeBounds);
					}
					timeTextSize = timeTextSize/2;
					timePaint.setTextSize(timeTextSize);
					timePaint.getTextBounds(sTime, 0, sTime.length(), timeBounds);
				}
				timeX = (canvasW - timeBounds.width()) / 2;
				// The time baseline is 10 pixels plus one time height below the date baseline.
				timeY = AnimWallpaper.topMargin*10+dateBounds.height()+10+timeBounds.height();
				timePaint.setStyle(Style.FILL);
				timePaint.setStyle(Style.STROKE);
				if (batteryIcon != null) {
					// With an icon, both baselines move down by half the difference between icon
					// and date heights: a 60-pixel icon and a 40-pixel date add 10. The icon sits
					// 10 pixels right of the date, vertically centred on the date baseline.
					dateY = AnimWallpaper.topMargin*10+dateBounds.height()+((batteryIcon.getHeight() - dateBounds.height()) / 2);
					timeY = AnimWallpaper.topMargin*10+dateBounds.height()+((batteryIcon.getHeight() - dateBounds.height()) / 2)+10+timeBounds.height();
					batteryPaint.setTextSize(15 * density);
					batteryPaint.setStyle(Style.FILL);	
					typeface = Typeface.createFromAsset(wallpaper.getAssets(), "font1.ttf");
					batteryPaint.setTypeface(typeface);
					batteryPaint.setColor(Color.WHITE);
					batteryPaint.getTextBounds(batteryLevel, 0, batteryLevel.length(), batteryBounds);
					batteryX = dateX + dateBounds.width() + 10;
					batteryY = dateY - (batteryIcon.getHeight() / 2);
				}
			}
			canvas.drawText(sTime, timeX, timeY, timePaint);
			if (batteryIcon != null) {
				// Then draw the battery icon
				canvas.drawBitmap(batteryIcon, batteryX, batteryY, batteryPaint);		
				// The percentage is centred horizontally in the icon and shifted down by 10
				// density-scaled pixels.
				canvas.drawText(batteryLevel, batteryX + (batteryIcon.getWidth() - batteryBounds.width()) / 2, 
						batteryY + (batteryIcon.getHeight() - batteryBounds.height()) / 2 + 10*density, batteryPaint);
			}
		}
	}

	// lets RedrawTask start a load while loadAnimation stays private
	static void startLoad(ClockEngine engine, boolean reloadAll) {
		engine.loadAnimation(reloadAll);
	}

	/**
	 * Blocking load of the animation at wallpaper.lastPath, called from RedrawTask or
	 * refreshWallpaper. It starts only when the decoder is idle after reset, then loops while it
	 * decodes, drawing a progress frame about every 500 ms, and resets the decoder once it stops.
	 */
	private void loadAnimation(boolean reloadAll) {

		customFile = new File(wallpaper.lastPath);					
		// May wait up to 8 seconds, and may clear lastPath to "", which then selects the bundled
		// default animation below.
		checkStorage(customFile);
		wallpaper.decoder.reset();
		if (!wallpaper.decoder.isRunning()) {
			try {
				if (needsFullReload) {
					reloadAll = true;
				}
				// A full reload passes the stream with reloadAll; otherwise frameIndex -1 marks no
				// current frame and clearing forceReload stops RedrawTask from loading the same
				// path again.
				if (reloadAll) {
					InputStream resInput;
					if (wallpaper.lastPath.equals("")) {
						resInput = wallpaper.getResources().openRawResource(R.drawable.defaultanimation);
					} else {
						resInput = new BufferedInputStream(new FileInputStream(wallpaper.lastPath));
					}
					wallpaper.decoder.load(resInput, reloadAll);
				} else {
					forceReload = false;
					wallpaper.decoder.frameIndex = -1;
					if (wallpaper.lastPath.equals("")) {
						InputStream resInput = wallpaper.getResources().openRawResource(R.drawable.defaultanimation);
						wallpaper.decoder.load(resInput);
					} else {
						wallpaper.decoder.loadFile(wallpaper.lastPath);
					}
				}
				if (AnimWallpaper.customColorEnabled) {
					wallpaper.decoder.customColor = AnimWallpaper.backgroundColor;
					wallpaper.decoder.useCustomColor = true;
				}
				hasLoaded = true;

			} catch (Exception e) {
				e.printStackTrace();
			}

			while (wallpaper.decoder.isRunning()) {
				// fillCanvas(true, -1) is called repeatedly until the decoder knows its frame
				// index and count; only then is a progress image drawn.
				while (wallpaper.decoder.isRunning() && (wallpaper.decoder.frameIndex == -1 || wallpaper.decoder.frameCount == -1)) {
					wallpaper.decoder.fillCanvas(true, -1);
				}
				drawProgress();
				long now = System.currentTimeMillis();
				while (System.currentTimeMillis() < now+500) { //Busy waiting
				}
			}
			wallpaper.decoder.reset();							
		}		
	}

	/**
	 * Copies every stored setting into the static AnimWallpaper fields, the decoder and the
	 * wallpaper, and writes defaults back for top margin and date-time visibility. Number settings
	 * are strings parsed with Integer.parseInt, which throws on non-numeric text; an empty string
	 * selects the default.
	 */
	private void readPreferences(SharedPreferences prefs) {	
		Editor editor = prefs.edit();
		wallpaper.lastPath = prefs.getString("customPref", "");				
		customFile = new File(wallpaper.lastPath);
		try {
			// Storage errors are ignored here; a path that does not exist is cleared to "" by
			// checkStorage.
			checkStorage(customFile);
		} catch (Exception e) {
		}

		String vs = prefs.getString("setFBS", "-1");
		if (vs != null && !vs.equals(""))
			AnimWallpaper.framesPerSecond = Integer.parseInt(vs);
		else	
			AnimWallpaper.framesPerSecond = -1; // default

		vs = prefs.getString("setTopMarginDateTime", "3");
		if (vs != null && !vs.equals(""))
			AnimWallpaper.topMargin = Integer.parseInt(vs);
		else	{
			//default
			AnimWallpaper.topMargin = 3;
			editor.putString("setTopMarginDateTime", String.valueOf(AnimWallpaper.topMargin));
		}

		vs = prefs.getString("setScaleFactor", "100");
		if (vs != null && !vs.equals("")) {
			AnimWallpaper.scale = Integer.parseInt(vs);				
			// Scale is a percentage: "100" gives decoder scale 1.0 and "150" gives 1.5.
			wallpaper.decoder.setScale(AnimWallpaper.scale/100f);					
		}
		else	
			AnimWallpaper.scale = 1; 

		// Colours are applied only when a value has been stored; otherwise the AnimWallpaper
		// fields keep their values.
		if (prefs.contains("customColor")) {
			AnimWallpaper.backgroundColor = prefs.getInt("customColor", 0);
			AnimWallpaper.customColorEnabled = true;
		} 

		if (prefs.contains("dateTimeColor")) {
			AnimWallpaper.dateTimeColor = prefs.getInt("dateTimeColor", Color.argb(175, 240, 230, 140));		
		}
		wallpaper.advanceOnScroll = prefs.getBoolean("livewallpaper_speed", false);
		AnimWallpaper.moveWithScroll = prefs.getBoolean("setMovement", false);
		AnimWallpaper.showDateTime = prefs.getBoolean("viewDateTime", true);
		editor.putBoolean("viewDateTime", AnimWallpaper.showDateTime);
		editor.commit();
	}

	// cycles through three progress bitmaps while the animation loads
	private void drawProgress() {
		// Draws the decoder background and one of three progress bitmaps centred on the surface,
		// advancing 1, 2, 3 and back to 1 on each call.
		SurfaceHolder holder = getSurfaceHolder();
		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas();
			if (canvas != null) {
				wallpaper.decoder.drawBackground(canvas, canvas.getWidth(), canvas.getHeight(), true, -1);

				Bitmap progress = null;
				switch(progressIndex) {
				case 1:
					progress = BitmapFactory.decodeResource(wallpaper.getResources(), R.drawable.progressbar1);
					break;
				case 2:
					progress = BitmapFactory.decodeResource(wallpaper.getResources(), R.drawable.progressbar2);
					break;
				case 3:
					progress = BitmapFactory.decodeResource(wallpaper.getResources(), R.drawable.progressbar3);
					break;
				}
				progressIndex++;
				if (progressIndex > 3)
					progressIndex = 1;
				int canvasW = canvas.getWidth();
				int canvasH = canvas.getHeight();
				int xx = (canvasW - progress.getWidth()) / 2;
				int yy = (canvasH - progress.getHeight()) / 2;
				Paint paint = new Paint();
				canvas.drawBitmap(progress, xx, yy, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	private void updateBattery() {
		// registerReceiver with a null receiver returns the sticky battery broadcast without
		// registering anything. Level 45 with scale 50 stores "90"; a missing level or a
		// non-positive scale stores "-1".
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = wallpaper.registerReceiver(null, ifilter);
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		boolean present = false; 
		int percentage = 0;
		if (level >= 0 && scale > 0) {
			present = true;
			percentage = (level * 100) / scale;
		}
		int levelToDisplay = -1;         
		if (present) {
			levelToDisplay = percentage;
		}
		batteryLevel = String.valueOf(levelToDisplay);

	}

	private boolean isSdUnmounted() {
		boolean result = false;
		// Every state but MEDIA_MOUNTED counts here, so checkStorage's timeout ends any wait.
		if (!isSdMounted()) {
			result = true;
		} 
		Log.e("TEST","SD non montata " + result);
		return result;
	}

	/**
	 * Decodes the next frame unless forceUpdate is set, in which case the previous wallpaperBitmap
	 * is redrawn at its new position. Returns the delay written by decodeFrame, or 5 when none was
	 * written, which drawAndSchedule turns into the next redraw time.
	 */
	protected int drawWallpaperFrame(Canvas canvas, boolean forceUpdate) 	{
		int[] frameDelay = new int[1];
		if (!forceUpdate)  {				
			try {
				wallpaperBitmap = wallpaper.decoder.decodeFrame(frameDelay);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (wallpaperBitmap != null) {
			int canvasW = canvas.getWidth();
			int x = Math.round(canvasW-wallpaperBitmap.getWidth())/2;			
			int wallpaperW = wallpaperBitmap.getWidth();
			if (AnimWallpaper.moveWithScroll) {
				try {
					// With a non-zero step, x follows the launcher page: a 1600-pixel image on a
					// 1080-pixel canvas is centred at -260, offset 0 moves it to 280 and offset 1
					// to -800.
					if(xOffsetStep !=0) { 
						x = Math.round((canvasW-wallpaperW)/2-canvasW*(xOffset-0.5f));
					}
				} 
				catch (Exception e) {} 
			}
			int canvasH = canvas.getHeight();
			int wallpaperH = wallpaperBitmap.getHeight();	
			int y = (canvasH-wallpaperH)/2;
			canvas.drawBitmap(wallpaperBitmap, x, y, new Paint());			
			try {
				// The clock is drawn only when a frame bitmap exists, and its failures are printed
				// without losing the frame.
				drawClock(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int rval;
		if (frameDelay[0] == 0) {
			rval = 5;
		} else {
			rval = frameDelay[0];
		}
		return rval;
	}

	/**
	 * Reloads fully only when a non-empty path differs from the loaded one; otherwise the decoder
	 * is just reset. framesChanged true means no redraw is posted from here.
	 */
	public void refreshWallpaper() {

		customFile = new File(wallpaper.lastPath);
		checkStorage(customFile);

		if (wallpaper.loadedPath.equals(wallpaper.lastPath) || wallpaper.lastPath.equals("")) {				
			wallpaper.decoder.reset();
		}					
		else {													
			loadAnimation(true);							
		}

		drawAndSchedule(true, false);

	}



	/**
	 * Waits only for paths under the external storage root, looping until the storage is mounted.
	 * It gives up after 8 seconds, and then clears both paths. A path elsewhere counts as ready.
	 */
	public boolean checkStorage(File folder) {

		// Start of the 8-second timeout.
		long t0 = System.currentTimeMillis();
		boolean result = false;
		String rootPath = Environment.getExternalStorageDirectory().toString();
		
		if (folder.getPath().contains(rootPath)) {
			if (!isSdMounted()) {
				long t1;
				while (true) {
					if (isSdMounted()) {
						storageReady = true;
						break;
					}
					t1 = System.currentTimeMillis();
					if (isSdUnmounted() && (t1 - t0 > 8000)) {	// give up after 8 seconds of unmounted storage
						wallpaper.lastPath = "";  
						wallpaper.loadedPath = "";
						storageReady = result; //false
						return result;
					}
				}
			}
			else {
				storageReady = true;
			}
		}
		else {
			storageReady = true;
		}

		// A path that does not exist, including the empty path, clears lastPath and reports false
		// even when storage is mounted.
		if (!folder.exists() || wallpaper.lastPath == "") {				
			wallpaper.lastPath = "";  	
			storageReady = false;
		}		
		result = storageReady;
		return result;
	}

	public void requestRedraw() {		
		drawNow();
	}

	Bitmap wallpaperBitmap;
	/**
	 * Draws one frame only while the decoder is idle; during a load it draws and posts nothing.
	 * With framesChanged false it replaces any pending RedrawTask and, if visible, posts the next
	 * one, which keeps the animation loop going.
	 */
	void drawAndSchedule(boolean framesChanged, boolean forceUpdate) {
		long tick = 0;
		
		if (!wallpaper.decoder.isRunning()) {						
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					wallpaper.decoder.drawBackground(canvas, canvas.getWidth(), canvas.getHeight());
					hasLoaded = false;		
					tick = drawWallpaperFrame(canvas, forceUpdate);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			if (!framesChanged) {
				// Removing first keeps at most one RedrawTask pending, so extra draws from
				// scrolling or visibility changes do not speed the loop up.
				wallpaper.handler.removeCallbacks(redrawTask);
				if (visible) {
					// framesPerSecond -1 uses the frame delay times 10 ms, so a delay of 5 gives 50
					// ms. Any other value is frames per second and must be positive, so 20 gives
					// 50 ms.
					wallpaper.handler.postDelayed(redrawTask, AnimWallpaper.framesPerSecond == -1 ? tick * 10L : 1000 / AnimWallpaper.framesPerSecond);
				}
			}
		}			
	}

	public boolean isSdMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}
	
	void drawNow() {
		drawAndSchedule(false, false);
	}

	
	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters and cancels the pending redraw so nothing runs against a destroyed engine.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		wallpaper.handler.removeCallbacks(redrawTask);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset) {
		// Stored for the scroll positioning in drawWallpaperFrame.
		this.xOffset = xOffset;
		this.xOffsetStep = xOffsetStep;
		this.xPixels = xPixelOffset;
		if (AnimWallpaper.moveWithScroll) {
			// Unless advanceOnScroll is set, the current frame is only repositioned, not advanced.
			drawAndSchedule(false, !wallpaper.advanceOnScroll);
		} else {
			if (wallpaper.advanceOnScroll) {
				drawNow();
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		
		if (key.equals("customPref") || key.equals("galleryPref")) {	

			wallpaper.lastPath = prefs.getString("customPref", "");

			customFile = new File(wallpaper.lastPath);
			checkStorage(customFile);

			if (!storageReady) {
				wallpaper.loadedPath = "";
				wallpaper.lastPath = "";
				AnimWallpaper.engine.forceReload = false;
			}
			else {
				// customPath becomes the folder part of the path: "/sdcard/anims/a.gif" has last
				// part "a.gif", giving "/sdcard/anims/".
				String[] parts = wallpaper.lastPath.split("/");
				if (parts.length > 1) {
					AnimWallpaper.customPath = wallpaper.lastPath.substring(0, wallpaper.lastPath.indexOf(parts[parts.length-1]));
				}
				AnimWallpaper.engine.forceReload = true;
			}
			resetPreferences(prefs);
		}
		else if (key.equals("setFBS")) {	
			String vs = prefs.getString("setFBS", "-1");
			if (vs != null && !vs.equals(""))
				AnimWallpaper.framesPerSecond = Integer.parseInt(vs);
			else
				AnimWallpaper.framesPerSecond = -1; // default
		}
		else if (key.equals("setTopMarginDateTime")) {	
			String vs = prefs.getString("setTopMarginDateTime", "3");
			if (vs != null && !vs.equals(""))
				AnimWallpaper.topMargin = Integer.parseInt(vs);
			else
				AnimWallpaper.topMargin = 3; //default
			textDirty = true;
		}
		else if (key.equals("setScaleFactor")) {				
			AnimWallpaper.previousScale = AnimWallpaper.scale;
			String vs = prefs.getString(key, "100");
			if (vs != null && !vs.equals(""))
				AnimWallpaper.scale = Integer.parseInt(vs);
			else
				AnimWallpaper.scale = 10;				
			wallpaper.decoder.setScale(AnimWallpaper.scale / 100f);				
		}
		else if (key.equals("livewallpaper_speed")) {
			wallpaper.advanceOnScroll = prefs.getBoolean("livewallpaper_speed", false);
		}
		else if (key.equals("customColor")) {
			wallpaper.decoder.customColor = prefs.getInt("customColor", Color.TRANSPARENT);
			wallpaper.decoder.useCustomColor = true;
			AnimWallpaper.backgroundColor = wallpaper.decoder.customColor;
		}
		else if (key.equals("dateTimeColor")) {
			AnimWallpaper.dateTimeColor = prefs.getInt("dateTimeColor", Color.argb(175, 240, 230, 140));
			textDirty = true;
		}
		else if (key.equals("setMovement")) {
			AnimWallpaper.moveWithScroll = prefs.getBoolean("setMovement", false);
		}
		else if (key.equals("viewDateTime")) {
			AnimWallpaper.showDateTime = prefs.getBoolean("viewDateTime", true);
			textDirty = true;
			requestRedraw();
		}
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		super.onSurfaceChanged(holder, format, width, height);
		// Stores the surface centre, then draws for the new size and restarts the redraw loop.
		centerX = width / 2.0f;
		centerY = height / 2.0f;
		drawNow();
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		// Clearing visible stops drawAndSchedule from posting again once the surface is gone.
		visible = false;
		wallpaper.handler.removeCallbacks(redrawTask);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		this.visible = visible;
		// Becoming visible while not paused draws at once and restarts the loop; hiding or pausing
		// cancels the pending redraw.
		if (visible && !paused) {
			drawNow();
		} else {
			wallpaper.handler.removeCallbacks(redrawTask);
		}
	}
}
