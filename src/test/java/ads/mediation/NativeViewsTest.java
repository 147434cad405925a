/*
 * Drives the native-view overlay of a started game through SDK calls and reads it back from the
 * activity's window. The overlay is the last child of the decor view. Child 0 is the coloured box
 * laid out from the show call's size and margins, and child 1 is the placed view. nativeAdHide
 * empties the overlay and sets it GONE. Show and hide alternate, with the main looper idled after
 * each hide. The test then moves the overlay into a new content container with resetNativeView and
 * checks that a second activity gets a placed view again.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;
import com.obvadex.commons.ads.AdNativeType;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 2: native views that the SDK places over the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp") // a tablet, where the native view may go with the banner
public class NativeViewsTest {
    @Test
    public void aLoadedViewIsPlacedByWeightAtTheGameBoxAndHiddenAgain() throws Exception {
        // Both setters run before startGame; the colour is read back from the box further down.
        SDK.setNativeAdType(AdNativeType.SQUARE);
        SDK.setNativeBgColor(0xFF336699);
        ActivityController<AppActivity> run = TestHost.startGame();
        AppActivity game = run.get();
        TestHost.idleUntil("a native view", SDK::getNativeLoaded);
        assertTrue(SDK.getNativeWithBanner()); // native_ctrl "withBanner" 1
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        ViewGroup overlay = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);

        // native_ctrl: admob 30, facebook 30, inmobi 10, applovin 10, avocarrot 20
        Map<String, Integer> shown = new HashMap<>();
        // 300 show-hide rounds sample the weighted pick, and each range is centred on 300 × weight
        // / 100: 90 for a weight of 30 (55..125), 60 for 20 (30..90) and 30 for 10 (8..52).
        for (int i = 0; i < 300; i++) {
            SDK.nativeAdShow(300, 200, 10, 20);
            assertEquals(View.VISIBLE, overlay.getVisibility());
            // The placed view's simple class name tells which view the pick chose; merge adds one
            // to its count.
            shown.merge(overlay.getChildAt(1).getClass().getSimpleName(), 1, Integer::sum);
            SDK.nativeAdHide();
            shadowOf(Looper.getMainLooper()).idle(); // the shown view reloads
        }
        assertBetween(55, 125, shown.get("NativeAdView4"));
        assertBetween(55, 125, shown.get("FbNativeAdView"));
        assertBetween(30, 90, shown.get("NativeAdView"));
        assertBetween(8, 52, shown.get("NativeAdView2"));
        assertBetween(8, 52, shown.get("AppLovinNativeAdView"));

        View view;
        // Cycles until an FbNativeAdView is placed, because its title is the one checked below;
        // the loop ends only when the weighted pick reaches it.
        do {
            SDK.nativeAdHide();
            shadowOf(Looper.getMainLooper()).idle();
            SDK.nativeAdShow(300, 200, 10, 20);
            view = overlay.getChildAt(1);
        } while (!(view instanceof FbNativeAdView));
        View box = overlay.getChildAt(0);
        // The box carries the colour set before the start and the show call's 300 × 200 size, left
        // margin 10 and bottom margin 20.
        assertEquals(0xFF336699, ((ColorDrawable) box.getBackground()).getColor());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) box.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.bottomMargin);
        // The title view's id is an app resource, so it is looked up by name.
        int title = game.getResources().getIdentifier("nativeAdTitle", "id", game.getPackageName());
        assertEquals("Title 100000000000001_200000000000003", ((TextView) view.findViewById(title)).getText().toString());

        SDK.nativeAdShow(100, 100, 0, 0); // already showing: refused
        // The refused call changes neither the placed view nor the box's width.
        assertSame(view, overlay.getChildAt(1));
        assertEquals(300, box.getLayoutParams().width);

        SDK.nativeAdHide();
        assertEquals(View.GONE, overlay.getVisibility());
        // Hiding removes the box and the view from the overlay, not just their visibility.
        assertEquals(0, overlay.getChildCount());

        FrameLayout container = new FrameLayout(game);
        game.setContentView(container);
        // resetNativeView reparents the overlay into the new container, and a show after idling
        // places its children there.
        SDK.resetNativeView(game, container);
        assertSame(container, overlay.getParent());
        shadowOf(Looper.getMainLooper()).idle();
        SDK.nativeAdShow(300, 200, 10, 20);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(overlay.getChildCount() >= 2);

        // the activity goes while the view shows; the next activity's show places one again
        run.pause().stop().destroy();
        // The fresh activity must load its own view before a show can place one in its overlay.
        AppActivity next = Robolectric.buildActivity(AppActivity.class).setup().get();
        TestHost.idleUntil("a native view for the next activity", SDK::getNativeLoaded);
        decor = (ViewGroup) next.getWindow().getDecorView();
        overlay = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        SDK.nativeAdShow(300, 200, 10, 20);
        assertTrue(overlay.getChildCount() >= 2);
    }

    /**
     * Fails with the count and range in the message; a name that was never shown gives null, which
     * fails too.
     */
    private static void assertBetween(int low, int high, Integer count) {
        assertTrue(count + " not in " + low + ".." + high, count != null && count >= low && count <= high);
    }
}
