/*
 * Runs with native graphics so drawing the decor view fills the bitmap with real pixels, and the
 * qualifiers fix the screen at 360 by 640 dp at xhdpi, two pixels per dp, so each run draws the
 * same size. Nothing is asserted; the test passes as long as the launch and the write succeed.
 */
package com.galdarix.mute;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, as the launcher makes it: launches SplashActivity, follows the intent it
 * starts into MUTEActivity and saves that screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch
{
    @Test
    public void start() throws Exception
    {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // visible() attaches the window so the decor view is laid out; with no size, createBitmap
        // would throw for a zero width or height.
        MUTEActivity main = Robolectric.buildActivity(MUTEActivity.class, intent).setup().visible().get();
        // Runs the work still posted to the main looper, so the screen is drawn after it.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist; the stream is closed even
        // when compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png"))
        {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
