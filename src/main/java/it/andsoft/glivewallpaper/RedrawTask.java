/*
 * Posted on the wallpaper handler as the engine's redraw step: it loads when needed, spins until
 * decoding ends, then draws, and drawNow posts it again while visible and idle.
 */
package it.andsoft.glivewallpaper;

class RedrawTask implements Runnable {
	final ClockEngine engine;

	RedrawTask(ClockEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run()
	{		
		if (!engine.paused && (engine.wallpaper.decoder.frames == null || !engine.wallpaper.loadedPath.equals(engine.wallpaper.lastPath) || engine.forceReload)) {              	
			AnimWallpaper.previousScale = AnimWallpaper.scale;                    	
			// Recording the path first stops the next run from loading it again.
			engine.wallpaper.loadedPath = engine.wallpaper.lastPath;		    		    		                		    		          			
			try {	
				ClockEngine.startLoad(engine, false);										
				while (engine.wallpaper.decoder.isRunning()) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}						
		engine.drawNow();		
	}
}
