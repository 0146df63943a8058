/*
 * Draws an image and a black rectangle over an activity's whole window and shows or hides each at
 * given pixel positions. initialize must be called first: on the UI thread it decodes the image,
 * stacks the black layer under it in a full-screen container and adds that container to the decor
 * view. The other methods read the stored static views, return early while these are null, and
 * post each change to the UI thread.
 */
package com.hg.decor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AndroidMrecImage {

    private static FrameLayout overlayContainer;
    private static ImageView imageView;
    /**
     * Black rectangle layered under the image; package-visible, while the other fields are
     * private.
     */
    static FrameLayout layoutBlack;

    private static Activity activity;

    public static void initialize(final Activity initialActivity, final byte[] imageData) {
        activity = initialActivity;
        // The views exist only once this runnable has run, so a show call made from another thread
        // straight after initialize may see null and do nothing.
        activity.runOnUiThread(() -> {
            final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

            overlayContainer = new FrameLayout(activity);
            overlayContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // The default size is 300 by 250 dp truncated to pixels; for example, density 3.0
            // gives 900 by 750.
            final int widthInPixels = (int) (300.0f * metrics.density);
            final int heightInPixels = (int) (250.0f * metrics.density);

            imageView = new ImageView(activity);
            // A byte array that cannot be decoded yields a null bitmap and an empty view; a null
            // array throws on length.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.GONE);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(widthInPixels, heightInPixels);
            // With top-left gravity, the margins set later place the view at exact x and y
            // offsets.
            imageParams.gravity = Gravity.TOP | Gravity.LEFT;
            // Full width, with height equal to the image's default height.
            FrameLayout.LayoutParams layoutBlackParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, heightInPixels);
            layoutBlackParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutBlack = new FrameLayout(activity);
            layoutBlack.setBackgroundColor(Color.BLACK);
            // Child order sets drawing order: black first, then the image above it.
            overlayContainer.addView(layoutBlack, layoutBlackParams);
            overlayContainer.addView(imageView, imageParams);
            layoutBlack.setVisibility(View.GONE);

            // Being a child of the decor view lets the overlay cover the activity's content.
            decorView.addView(overlayContainer);
        });
    }

    public static void destroy() {
        if (activity == null) return;
        if (overlayContainer == null) return;
        activity.runOnUiThread(() -> {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // The views stay referenced in the static fields after removal; initialize creates
            // fresh ones.
            decorView.removeView(overlayContainer);
        });
    }

    public static void bringToFront() {
        if (activity == null || overlayContainer == null) return;
        // Reorders the container to the end of its parent's children, so it draws on top.
        activity.runOnUiThread(() -> overlayContainer.bringToFront());
    }

    public static void showImage(int x, int y) {
        if (activity == null || imageView == null) return;
        activity.runOnUiThread(() -> {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y;
            // Only the position changes; the size set by an earlier four-argument call, or the
            // default, is kept.
            imageView.setLayoutParams(params);
            imageView.setVisibility(View.VISIBLE);
        });
    }

    public static void showImage(int x, int y, int width, int height) {
        if (activity == null || imageView == null) return;
        activity.runOnUiThread(() -> {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y;
            params.width = width;
            params.height = height;
            // Setting the params again triggers a new layout with the given pixel size, which
            // later two-argument calls keep.
            imageView.setLayoutParams(params);
            imageView.setVisibility(View.VISIBLE);
        });
    }

    public static void hideImage() {
        if (activity == null || imageView == null) return;
        // GONE takes the image out of layout entirely.
        activity.runOnUiThread(() -> imageView.setVisibility(View.GONE));
    }

    public static void showBlack(int x, int y, int width, int height) {
        if (activity == null || layoutBlack == null) return;
        activity.runOnUiThread(() -> {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutBlack.getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y;
            params.width = width;
            params.height = height;
            // These bounds remain in place after hideBlack and apply again on the next show.
            layoutBlack.setLayoutParams(params);
            layoutBlack.setVisibility(View.VISIBLE);
        });
    }

    public static void hideBlack() {
        if (activity == null || layoutBlack == null) return;
        activity.runOnUiThread(() -> layoutBlack.setVisibility(View.GONE));
    }

}
