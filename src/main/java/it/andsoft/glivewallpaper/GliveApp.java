package it.andsoft.glivewallpaper;

import android.app.Application;

/** 
 *  This class extends the basic Application class
 */
public class GliveApp extends Application {
}
