/*
 * Shows the globe full screen in a GLSurfaceView drawn by an EarthRenderer, with a slide-in menu
 * of buttons and an optional ad banner. Touch events go to onTouch, which turns drag distances
 * into rotatePlanet calls and also passes each event to a GestureDetector built on the same
 * renderer. The menu key toggles the menu through showMenu and hideMenu, and the back key opens an
 * exit confirmation. The lifecycle methods pause, resume and destroy the GL view and the banner
 * together.
 */
package com.pelrolix.blue_marble_free;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tools.commons.CommonUtils;

import ads.AppState;
import app.wallpaper.EarthRenderer;
import app.wallpaper.GestureHandler;
import app.wallpaper.MainMenuClickListener;
import banner.BannerView;

public class Earth3D extends Activity implements OnTouchListener
{
	float lastX, lastY;
	
	GLSurfaceView glView;
	Renderer renderer;
	
	private static int sessionCounter = 0;
	private static int lastSelection = -1;
	/**
	 * True only until the first onResume after onCreate, so onResume can tell the launch resume
	 * apart from a later return to the activity.
	 */
	boolean firstResume;
	BannerView adView;
	
	LinearLayout menu, openMenu;
	Animation upAnimation, downAnimation;
	
	GestureDetector gestureDetector;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		setContentView(com.pelrolix.blue_marble_free.R.layout.earthview);
		
		RelativeLayout mainLayout = (RelativeLayout)
				findViewById(com.pelrolix.blue_marble_free.R.id.earthmain);
		
		EarthWallpaperService.init(this);
		
		glView = (GLSurfaceView) findViewById(R.id.openglview);
		renderer = new EarthRenderer(this,null, glView, null);
		
		glView.setRenderer(renderer);
		// The detector wraps the same renderer instance, so gestures it recognises act on the
		// globe that drag rotation moves.
		gestureDetector = new GestureDetector(this, new GestureHandler((EarthRenderer)renderer));
		
		glView.setOnTouchListener(this);

		openMenu = (LinearLayout) findViewById(R.id.earthopenmenu);
		menu = (LinearLayout) findViewById(R.id.earthmenu);
		
		// The open-menu button starts hidden; showMenu and hideMenu then keep it visible exactly
		// while the menu itself is gone.
		openMenu.setVisibility(LinearLayout.GONE);
		
		Button settings = (Button) findViewById(com.pelrolix.blue_marble_free.R.id.settings);
		settings.setOnClickListener(new SettingsClickListener(this));
		
		Button changeWallpaper = (Button) findViewById(com.pelrolix.blue_marble_free.R.id.wallpaper);
		changeWallpaper.setOnClickListener(new MainMenuClickListener(this, 0));
		
		Button downloadWallpaper = (Button) findViewById(com.pelrolix.blue_marble_free.R.id.download);
		downloadWallpaper.setOnClickListener(new DownloadClickListener(this));
		
		Button exit = (Button) findViewById(com.pelrolix.blue_marble_free.R.id.exit);
		exit.setOnClickListener(new ExitClickListener(this));
		
		Button openMenuButton = (Button) findViewById(com.pelrolix.blue_marble_free.R.id.openmenu);
		openMenuButton.setOnClickListener(new OpenMenuClickListener(this));
		final Button closeMenuButton = (Button) findViewById(com.pelrolix.blue_marble_free.R.id.closemenu);
		closeMenuButton.setOnClickListener(new CloseMenuClickListener(this));
		
		//optional components
		Button killAd = (Button) findViewById(com.pelrolix.blue_marble_free.R.id.killad);
		killAd.setOnClickListener(new KillAdClickListener(this));
		// The kill-ad button is hidden when the INTERNET permission check fails, though its
		// listener is still attached.
		if(!CommonUtils.hasPermission(this, "INTERNET"))
		{
			killAd.setVisibility(LinearLayout.GONE);
		}
		
		try
		{
			// If banner creation throws, adView stays null, and every lifecycle method below
			// checks for null before touching the banner.
			adView = new AppState(this).createBanner((FrameLayout) findViewById(R.id.adView), this);
		}
		catch(Exception exc)
		{
			
		}
		
		// These are reset on each creation, so the static counters and Settings.adCounter do not
		// carry values over from an earlier instance of this activity.
		firstResume = true;
		sessionCounter = 0; 
		lastSelection = -1;
		Settings.adCounter = 0;
    }
    
    @Override
    public void onDestroy()
    {
    	if(adView != null)
    	{
    		adView.destroy();
    	}
    	super.onDestroy();
    	((EarthRenderer)renderer).enablePlanetAnimation(false);
    	System.gc();
    	CommonUtils.log("######## freeed ########");
    }
	
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
    	if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// If showing the dialog throws, false is returned so the back key falls through to the
			// default handling instead of being consumed.
			try
			{
				CommonUtils.showConfirmDialog(this, 
						getString(com.pelrolix.blue_marble_free.R.string.exit), 
						getString(com.pelrolix.blue_marble_free.R.string.exitcfm), 
						null, 
						true,
						true);
			}
			catch(Exception exc)
			{
				return false;
			}
			
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			// The menu key toggles the menu on its current visibility; any state other than
			// VISIBLE counts as closed and opens it.
			if(menu.getVisibility() == LinearLayout.VISIBLE)
				hideMenu();
			else
				showMenu();
			
			return true;
		}
		
		return false;
	}
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (renderer != null) {
            float currentX = event.getX();
            float currentY = event.getY();
            float deltaX, deltaY;
            // Only moves rotate the globe, but lastX and lastY are stored for every action, so the
            // first move is measured from the touch-down point: down at (100, 200) then a move to
            // (110, 195) gives rotatePlanet(10, -5).
            switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Modify rotational angles according to movement
                deltaX = currentX - lastX;
                deltaY = currentY - lastY;
                ((EarthRenderer)renderer).rotatePlanet(deltaX, deltaY);
            }
            // Save current x, y
            lastX = currentX;
            lastY = currentY;
            
            if(gestureDetector != null)
            	gestureDetector.onTouchEvent(event);
            
            // Returning true consumes the event, so the view keeps receiving the rest of the
            // gesture after the first touch.
            return true;
        }
        return false;
    }
    
    @Override
	public void onPause()
	{
    	if(adView != null)
    	{
    		adView.pause();
    	}
    	super.onPause();
		// GLSurfaceView relies on the activity forwarding pause and resume, so its render thread
		// stops here and restarts in onResume.
		glView.onPause();		
	}
	
    @Override
	public void onResume()
	{
    	super.onResume();
    	Settings.loaded = true;
    	
    	glView.onResume();
    	
    	if(adView != null)
    	{
    		adView.resume();
    	}
	
    	onResumeHook();
    	
    	// The return hook runs only on resumes after the first one.
    	if(firstResume)
		{
			firstResume = false;
		}
    	else
    	{
    		onResumeReturn();
    	}
    	
	}
    
    /**
     * Each call loads a fresh animation and swaps visibility, so exactly one of menu and openMenu
     * is shown afterwards.
     */
    final void showMenu()
    {
    	downAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_down);
    	menu.setVisibility(LinearLayout.VISIBLE);
    	openMenu.setVisibility(LinearLayout.GONE);
    	menu.setAnimation(downAnimation);
    }
    
    final void hideMenu()
    {
    	upAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_up);
    	menu.setAnimation(upAnimation);
    	menu.setVisibility(LinearLayout.GONE);
    	openMenu.setVisibility(LinearLayout.VISIBLE);
    }
    
    private void onResumeHook()
	{
		
	}
	
	private void onResumeReturn()
	{
		
	}
}
