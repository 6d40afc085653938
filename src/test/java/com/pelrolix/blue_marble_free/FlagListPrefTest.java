/*
 * Tests the flag list screen: it lists two packages under one category, a tap on a package row
 * opens its store page, and the row after them opens the more-apps link.
 */
package com.pelrolix.blue_marble_free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlagListPrefTest {
    @Test
    public void listsThePackagesAndATapAsksTheStore() {
        FlagListPref f = Robolectric.buildActivity(FlagListPref.class).setup().get();
        PreferenceScreen screen = (PreferenceScreen) f.findPreference("flaglistpref");
        PreferenceCategory flags = (PreferenceCategory) screen.getPreference(0);
        // Two package entries sit under the first category.
        assertEquals(2, flags.getPreferenceCount());
        assertEquals("Example flags two", flags.getPreference(1).getTitle().toString());

        screen.onItemClick(f.getListView(), null, 2, 0); // the second entry, after the category row
        Intent i = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The store URL carries the package id of the tapped entry.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.flags.two", i.getDataString());

        screen.onItemClick(f.getListView(), null, 3, 0); // "more"
        // The more row opens the URL from the more_apps_url string resource.
        assertEquals(f.getString(R.string.more_apps_url), shadowOf(f).getNextStartedActivity().getDataString());
    }
}
