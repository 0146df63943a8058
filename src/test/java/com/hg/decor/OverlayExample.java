/*
 * Builds a real activity, then calls each helper's static initialize with one shared image before
 * any show call, since placement only makes sense once the overlays exist. Overlay sizes come from
 * dp sizes times the display density, and each show call takes pixel positions worked out from
 * them. After the calls the main looper is idled and the decor view is measured, laid out and
 * drawn into a bitmap. The helpers are destroyed last. Runs only when -Dimage names a readable
 * file; Paths.get throws on a null path.
 */
package com.hg.decor;

// Stands in for the game that calls the helpers: it starts an activity under Robolectric, lays the
// three overlays over it from the image named by -Dimage, and draws the window into -Dshot.

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp-mdpi")
public class OverlayExample {

    @Test
    public void showOverlays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] image = Files.readAllBytes(Paths.get(System.getProperty("image")));
        AndroidBannerImage.initialize(activity, image);
        AndroidMrecImage.initialize(activity, image);
        AndroidNoticeImage.initialize(activity, image);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The mdpi qualifier gives density 1, so the banner is 320x50 pixels and the box 300x250
        // on a 360x900 screen.
        int bannerWidth = (int) (320 * metrics.density);
        int bannerHeight = (int) (50 * metrics.density);
        int boxWidth = (int) (300 * metrics.density);
        int boxHeight = (int) (250 * metrics.density);

        AndroidBannerImage.showBlack(0, 0, width, bannerHeight);
        // The black strip spans the full top row, and the banner image sits centred over it at x =
        // (360 - 320) / 2 = 20.
        AndroidBannerImage.showImage((width - bannerWidth) / 2, 0, bannerWidth, bannerHeight);
        // Centred: x = (360 - 300) / 2 = 30, y = (900 - 250) / 2 = 325.
        AndroidMrecImage.showImage((width - boxWidth) / 2, (height - boxHeight) / 2);
        // y = 900 - 250 - 25 = 625, so the box ends 25 pixels, half a banner height, above the
        // bottom.
        AndroidNoticeImage.showImage((width - boxWidth) / 2, height - boxHeight - bannerHeight / 2);
        // The banner overlay was added first and so lies lowest; raising it keeps it drawn over
        // the other two where they meet.
        AndroidBannerImage.bringToFront();
        // Lets any work the helper calls queued on the main looper run before the window is drawn.
        ShadowLooper.idleMainLooper();

        View window = activity.getWindow().getDecorView();
        // The decor view gets exact screen-sized measure and layout here so every child has its
        // final bounds when draw is called.
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // Falls back to a path under target when -Dshot is not given.
        File file = new File(System.getProperty("shot", "target/overlay-example.png"));
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());

        AndroidBannerImage.destroy();
        AndroidMrecImage.destroy();
        AndroidNoticeImage.destroy();
        // Runs whatever the destroy calls queued, so the overlays leave the window before the test
        // ends.
        ShadowLooper.idleMainLooper();
    }
}
