package com.cyvevel.sync1;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): boots the app in Robolectric as the launcher does and saves a
 * picture of its first screen as target/first-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h720dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The screen is sized by the qualifiers above, and NATIVE graphics mode makes draw()
        // actually paint pixels.
        MainActivity activity = AppDriver.launch();
        View decor = activity.getWindow().getDecorView();
        assertNotNull(decor);
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // Relative to the working directory; FileOutputStream throws if target does not exist.
        File file = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("first screen saved to " + file.getAbsolutePath());
    }
}
