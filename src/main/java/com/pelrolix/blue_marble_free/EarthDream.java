package com.pelrolix.blue_marble_free;

import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.service.dreams.DreamService;

import app.wallpaper.EarthRenderer;

public class EarthDream extends DreamService {
	
	GLSurfaceView glView;
	Renderer renderer;
	
    @Override
    public void onAttachedToWindow() {
    	
    	// The GL view is built in code because a dream has no layout and a window only exists once
    	// it is attached.
    	glView = new GLSurfaceView(this);
    	setContentView(glView);
    	
		
		renderer = new EarthRenderer(this,null, glView, null);
		
		glView.setRenderer(renderer);
		

        // Fullscreen hides the status bar so the globe fills the whole display.
        setFullscreen(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the render loop, the particle thread and the sound, as the globe view does on pause.
        ((EarthRenderer) renderer).enablePlanetAnimation(false);
    }
    
}
