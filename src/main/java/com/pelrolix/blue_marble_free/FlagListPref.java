/*
 * Builds a preference screen from a text asset: each line becomes an item whose click goes to
 * FlagPackageClickListener with that line's package, and a final item opens more apps. The
 * activity also hosts an optional banner and passes pause, resume and destroy on to it.
 */
package com.pelrolix.blue_marble_free;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.FrameLayout;

import ads.AppState;
import banner.BannerView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FlagListPref extends PreferenceActivity {
	
	BannerView adView;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(com.pelrolix.blue_marble_free.R.xml.flaglistpref);
		setContentView(R.layout.moreflag);
		
		PreferenceScreen prefScreen = (PreferenceScreen) findPreference("flaglistpref");
		PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(R.string.morecountryflag);
        prefScreen.addPreference(category);
        
        AssetManager mgr = this.getAssets();
        
        InputStream is = null;
        BufferedReader br = null;
        
        try {
			is = mgr.open("morelist/country/pkglist.txt");
			br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			// each line is "package=title"
			while((line = br.readLine()) != null)
			{
				// The line is split at its first "=", so "a.b=Some Title" gives pkg "a.b" and
				// title "Some Title". A line with no "=" makes substring throw; the catch below
				// ends reading there, and items added so far stay.
				int equalsSign = line.indexOf("=");
				final String pkg = line.substring(0, equalsSign);
				final String title = line.substring(equalsSign + 1);
				
				Preference item = new Preference(this);
				item.setTitle(title);
				category.addPreference(item);
				
				item.setOnPreferenceClickListener(new FlagPackageClickListener(this, pkg));
			}
		} catch (Exception e) {
		}
        finally
        {
        	// Each stream closes in its own try: if opening the asset failed, br and is are null
        	// and close throws, and the separate blocks keep one failure from skipping the other
        	// close.
        	try
        	{
        		br.close();
        	}
        	catch(Exception exc)
        	{
        		
        	}
        	
        	try
        	{
        		is.close();
        	}
        	catch(Exception exc)
        	{
        		
        	}
        }
		
		// The more-apps item is added after the flag category, even when reading the list failed.
		Preference item = new Preference(this);
		item.setTitle(R.string.more);
		prefScreen.addPreference(item);
		
		item.setOnPreferenceClickListener(new MoreAppsClickListener(this));
		
    	try
    	{
    		// A failed banner creation leaves adView null, which the lifecycle methods check for.
    		adView = new AppState(this).createBanner((FrameLayout) findViewById(R.id.adView), this);
    	}
    	catch(Exception exc)
    	{
    		
    	}
	}
	
	@Override
	protected void onDestroy() {
		if(adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		if(adView != null)
		{
			adView.pause();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(adView != null)
		{
			adView.resume();
		}
	}
}
