/*
 * Checks the three overlay helpers the same way, one parameter per class name. setUp loads the
 * named class, nulls its static fields and builds a fresh activity. Tests drive the helper only
 * through call, which invokes static methods by name and argument count and then idles the main
 * looper. Results are read from the decor view's last child, a FrameLayout whose child 0 is the
 * black strip and child 1 the image.
 */
package com.hg.decor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Runs each job over the three helpers, which are separate copies of the same code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "440dpi")
public class OverlayHelpersTest {

    /**
     * The {0} pattern names each run after the helper class it tests.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> helpers() {
        return Arrays.asList(new Object[][] {
                {"AndroidBannerImage"}, {"AndroidMrecImage"}, {"AndroidNoticeImage"}});
    }

    private final String helperName;
    private Class<?> helper;
    private Activity activity;
    private ViewGroup decorView;

    public OverlayHelpersTest(String helperName) {
        this.helperName = helperName;
    }

    @Before
    public void setUp() throws Exception {
        // Loaded here so that the helper runs inside Robolectric's sandbox; its static fields
        // outlive one test, so each starts from unset fields.
        helper = Class.forName("com.hg.decor." + helperName);
        // Every static field must hold a reference type and not be final, or field.set(null, null)
        // throws and the test fails in setup.
        for (Field field : helper.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        decorView = (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * All public methods with that name and count are invoked, so overloads sharing a count would
     * all run; with no match nothing runs but the looper is still idled. Boxed Integer arguments
     * are unboxed into int parameters by reflection.
     */
    private void call(String name, Object... args) throws Exception {
        for (Method method : helper.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.invoke(null, args);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * destroy comes last so every other call is made while the helper still holds whatever state
     * it had.
     */
    private void callAllButInitialize() throws Exception {
        call("showImage", 1, 2);
        call("showImage", 1, 2, 3, 4);
        call("hideImage");
        call("showBlack", 1, 2, 3, 4);
        call("hideBlack");
        call("bringToFront");
        call("destroy");
    }

    /**
     * A blank PNG of known size lets a test check the decoded bitmap's dimensions.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private FrameLayout overlay() {
        // Holds only while no other view has been added after the overlay; bringToFront restores
        // it.
        return (FrameLayout) decorView.getChildAt(decorView.getChildCount() - 1);
    }

    private View strip() {
        return overlay().getChildAt(0);
    }

    private ImageView image() {
        return (ImageView) overlay().getChildAt(1);
    }

    private static FrameLayout.LayoutParams params(View view) {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void initializeAddsHiddenImageAboveHiddenBlackStrip() throws Exception {
        int before = decorView.getChildCount();
        call("initialize", activity, png(4, 3));

        // initialize adds exactly one view to the decor view, the overlay holding both children.
        assertEquals(before + 1, decorView.getChildCount());
        assertEquals(2, overlay().getChildCount());

        // Density 2.75: 300x250 dp is 825x687.5 pixels, truncated.
        Bitmap bitmap = ((BitmapDrawable) image().getDrawable()).getBitmap();
        assertEquals(4, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());
        assertEquals(825, params(image()).width);
        assertEquals(687, params(image()).height);
        assertEquals(Gravity.TOP | Gravity.LEFT, params(image()).gravity);
        assertEquals(View.GONE, image().getVisibility());

        assertEquals(Color.BLACK, ((ColorDrawable) strip().getBackground()).getColor());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params(strip()).width);
        // The strip takes the image's default height, 687, and the full width of the overlay.
        assertEquals(687, params(strip()).height);
        assertEquals(Gravity.TOP | Gravity.LEFT, params(strip()).gravity);
        assertEquals(View.GONE, strip().getVisibility());
    }

    @Test
    public void undecodableBytesGiveAnEmptyImage() throws Exception {
        call("initialize", activity, new byte[] {1, 2, 3});

        // Bytes that do not decode still yield a BitmapDrawable, with a null bitmap, rather than
        // an exception.
        assertNull(((BitmapDrawable) image().getDrawable()).getBitmap());
    }

    @Test
    public void showImageMovesAndSizesItAndHideImageHidesIt() throws Exception {
        call("initialize", activity, png(4, 3));

        // The two-argument form moves the image and keeps the 825x687 size set by initialize.
        call("showImage", 10, 20);
        assertEquals(View.VISIBLE, image().getVisibility());
        assertEquals(10, params(image()).leftMargin);
        assertEquals(20, params(image()).topMargin);
        assertEquals(825, params(image()).width);
        assertEquals(687, params(image()).height);

        call("showImage", 30, 40, 50, 60);
        assertEquals(30, params(image()).leftMargin);
        assertEquals(40, params(image()).topMargin);
        assertEquals(50, params(image()).width);
        assertEquals(60, params(image()).height);

        call("hideImage");
        assertEquals(View.GONE, image().getVisibility());
        // The strip was never shown in this test, so it is still GONE here.
        assertEquals(View.GONE, strip().getVisibility());
    }

    @Test
    public void showBlackPlacesTheStripAndHideBlackHidesIt() throws Exception {
        call("initialize", activity, png(4, 3));

        call("showBlack", 5, 6, 70, 80);
        assertEquals(View.VISIBLE, strip().getVisibility());
        assertEquals(5, params(strip()).leftMargin);
        assertEquals(6, params(strip()).topMargin);
        assertEquals(70, params(strip()).width);
        assertEquals(80, params(strip()).height);
        // Showing the strip leaves the image hidden; the two are shown independently.
        assertEquals(View.GONE, image().getVisibility());

        call("hideBlack");
        assertEquals(View.GONE, strip().getVisibility());
    }

    @Test
    public void bringToFrontRaisesTheOverlayAboveLaterViews() throws Exception {
        call("initialize", activity, png(4, 3));
        FrameLayout overlay = overlay();
        // A view added after initialize makes the overlay no longer the last child.
        decorView.addView(new View(activity));

        call("bringToFront");
        assertSame(overlay, overlay());
    }

    @Test
    public void destroyDetachesTheOverlayAndLaterCallsStillRun() throws Exception {
        call("initialize", activity, png(4, 3));
        FrameLayout overlay = overlay();
        int attached = decorView.getChildCount();

        call("destroy");
        assertEquals(attached - 1, decorView.getChildCount());
        assertNull(overlay.getParent());

        // Any exception from these calls after destroy would surface as an
        // InvocationTargetException and fail the test.
        callAllButInitialize();
    }

    @Test
    public void callsBeforeInitializeHaveNoEffect() throws Exception {
        int before = decorView.getChildCount();

        callAllButInitialize();
        // Before initialize the calls must neither throw nor add a view to the decor view.
        assertEquals(before, decorView.getChildCount());
    }
}
