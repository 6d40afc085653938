package com.pelrolix.blue_marble_free;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (see README): boots the launcher screen in the host, lets the menu's
 * wait finish, saves the screen as target/mainmenu.png and prints the start buttons it shows.
 * Not named *Test, so the test suite does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The same start as the tests: the menu's wait has finished before the screen is drawn.
        EarthMainActivity a = EarthMainActivityTest.startMenu();
        assertEquals("main menu not shown", View.VISIBLE, a.contentLayout.getVisibility());

        View screen = a.getWindow().getDecorView();
        // The size comes from the qualifiers: 360x640 dp at xhdpi, twice the base density, is
        // 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels; legacy mode keeps none.
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; target must already exist, since FileOutputStream
        // creates no directories.
        File png = new File("target/mainmenu.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());

        for (int id : new int[] {R.id.circleStartButton, R.id.factsStartButton, R.id.beyondStartButton, R.id.wallpaperStartButton}) {
            Button b = a.findViewById(id);
            // isShown is false if the button or any of its parents is hidden, so only buttons
            // actually on screen are printed.
            if (b.isShown()) System.out.println("Menu button: " + b.getText());
        }
    }
}
