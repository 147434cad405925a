/*
 * Sets the native type to NATIVE, starts a game and draws 350 items with getNativeItem, waiting
 * for the pools before each draw. It then checks that each adPlatform's count falls within a band
 * around its native_ctrl weight. Next it draws until a facebook item comes up and checks its
 * texts, image urls and cover size. A plain View is bound to that item to check that a tap sets
 * adClicked and that unregistering removes the listener, and the item's icon is loaded as that
 * view's background.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;
import com.obvadex.commons.ads.AdNativeType;
import com.obvadex.commons.ads.canvas.CanvasItem;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: native items that the game draws itself. */
@RunWith(RobolectricTestRunner.class)
public class NativeItemsTest {
    @Test
    public void theGameGetsItemsPickedByWeightAndBindsItsViewToThem() throws Exception {
        SDK.setNativeAdType(AdNativeType.NATIVE);
        // Checked before the game starts, so the loaded flag must begin false.
        assertFalse(SDK.getNativeLoaded());
        AppActivity game = TestHost.startGame().get();
        TestHost.idleUntil("a native item", SDK::getNativeLoaded);

        // native_ctrl: facebook 30, inmobi 10, applovin 10, avocarrot 20 (admob takes no part);
        // each pick is refilled before the next
        Map<String, Integer> picks = new HashMap<>();
        CanvasItem item = null;
        for (int i = 0; i < 350; i++) {
            TestHost.idleUntil("the pools", SDK::getNativeLoaded);
            item = SDK.getNativeItem();
            picks.merge(item.adPlatform, 1, Integer::sum);
        }
        // Weights 30+20+10+10 make 70, so 350 picks expect 150, 100, 50 and 50; the bands allow
        // ±40, ±35, ±25 and ±25 around them.
        assertBetween(110, 190, picks.get("FB"));
        assertBetween(65, 135, picks.get("AV"));
        assertBetween(25, 75, picks.get("IM"));
        assertBetween(25, 75, picks.get("AL"));

        // item still holds the loop's last pick, so this loop may end at once if that was already
        // facebook.
        while (!"FB".equals(item.adPlatform)) {
            TestHost.idleUntil("the pools", SDK::getNativeLoaded);
            item = SDK.getNativeItem();
        }
        String id = "100000000000001_200000000000003"; // ad_ids "fb_n"
        String server = TestHost.server().baseUrl();
        assertEquals("Title " + id, item.title);
        assertEquals("Body " + id, item.describe);
        assertEquals("Action " + id, item.callToAction);
        assertEquals(server + "/img/fb_icon.png", item.iconUrl);
        assertEquals(server + "/img/fb_cover.png", item.coverUrl);
        CanvasItem fb = item;
        // The cover size is filled in after the image is read, so it is waited for; 16 by 16 is
        // the size expected of the server's cover.
        TestHost.idleUntil("the cover's size", () -> fb.coverWidth == 16 && fb.coverHeight == 16);

        View view = new View(game);
        fb.registerView(view);
        Field clicked = AdManager.class.getDeclaredField("adClicked");
        clicked.setAccessible(true);
        clicked.set(null, false);
        view.performClick();
        assertTrue((Boolean) clicked.get(null));
        fb.unregisterView(view);
        assertFalse(view.hasOnClickListeners());

        fb.setImg(game, view, fb.iconUrl);
        TestHost.idleUntil("the image", () -> view.getBackground() instanceof BitmapDrawable);
    }

    /**
     * A null count, meaning that platform was never picked, fails as well.
     */
    private static void assertBetween(int low, int high, Integer count) {
        assertTrue(count + " not in " + low + ".." + high, count != null && count >= low && count <= high);
    }
}
