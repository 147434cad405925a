/*
 * Exercises the image loaders and native ad loaders directly on a plain Activity, with the
 * avocarrot and facebook ids set by hand in setUp. Image tests use the test server, or a local
 * HttpServer from cutOff that sends 1 KB and then drops the connection, to check that broken
 * downloads are not cached and are fetched again. Loader tests reach private fields by reflection:
 * answer delivers a facebook ad with an empty subtitle, and answerEmpty makes avocarrot reply with
 * no ads. The resulting title or the next load is then checked.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.avocarrot.androidsdk.AvocarrotCustom;
import com.avocarrot.androidsdk.AvocarrotCustomListener;
import com.avocarrot.androidsdk.CustomModel;
import com.facebook.ads.NativeAd;
import com.obvadex.commons.GameApplication;
import com.obvadex.commons.TestHost;
import com.obvadex.commons.ads.AdNativeType;
import com.obvadex.commons.ads.canvas.CanvasItem;
import com.obvadex.commons.ads.canvas.widget.AsyncImageView;
import com.obvadex.commons.ads.mediation.facebook.FBListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The image widget (job 5), the long layout and the loaders' rules, on a plain activity with the ids set by hand. */
@RunWith(RobolectricTestRunner.class)
public class NativeRulesTest {
    private Activity act;

    @Before
    public void setUp() throws Exception {
        // Only the call matters; its result is dropped, and the tests read TestHost.server() again
        // for the base url.
        TestHost.server();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.avocarrotIds = new String[] {"avocarrot-key", "avocarrot-banner", "avocarrot-ngs"};
        // All three facebook ids share one value, so each facebook loader's title is checked as
        // Title fb-1.
        AppConfig.facebookNativeId = AppConfig.fbnBannerId = AppConfig.fbnNgsId = "fb-1";
    }

    @Test
    public void imageWidgetDownloadsOnceThenShowsFromTheCache() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null, as on a device
        String url = TestHost.server().baseUrl() + "/img/widget.png";
        AsyncImageView first = new AsyncImageView(act);
        first.setImageUrl(act, url);
        TestHost.idleUntil("the image", () -> first.getDrawable() != null);
        // stored under the name the cache reads, as the start's own image downloads are
        assertTrue(new File(GameApplication.BITMAPCACHE, "img-" + "widget.png".hashCode()).exists());
        Drawable shown = first.getDrawable();
        // The same url again must leave the very same Drawable after 300 ms, so no second download
        // replaced it.
        first.setImageUrl(act, url);
        TestHost.idleFor(300);
        assertSame(shown, first.getDrawable());
        AsyncImageView second = new AsyncImageView(act);
        second.setImageUrl(act, url);
        // No idling first: a new widget must get the drawable from the cache during setImageUrl
        // itself.
        assertNotNull(second.getDrawable());
    }

    @Test
    public void anAdImageCutOffMidwayIsFetchedAgain() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        HttpServer server = cutOff(tries);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cut.png";
        View view = new View(act);
        AdImageLoader.loadBackgroundImage(act, view, url);
        TestHost.idleUntil("the first try", () -> view.getBackground() instanceof BitmapDrawable);
        // The server counting a second try shows the cut-off file was not kept as a finished
        // download.
        AdImageLoader.prefetchImage(act, url);
        TestHost.idleUntil("a second try", () -> tries.get() == 2);
        TestHost.idleFor(500);
        AdImageLoader.loadBackgroundImage(act, view, url);
        // A third try shows loadBackgroundImage also fetches again instead of reading a partial
        // cache entry.
        TestHost.idleUntil("a third try", () -> tries.get() == 3);
        server.stop(0);
    }

    @Test
    public void theLongLayoutServesEveryNativeView() throws Exception {
        AppConfig.nativeAd = AdNativeType.LONG_ROTATION;
        AppConfig.inmobiIds = new String[] {"inmobi-account", "1", "2", "3"};
        View[] views = {new FbNativeAdView(act), new NativeAdView2(act), new AppLovinNativeAdView(act), new NativeAdView(act)};
        TestHost.idleFor(100);
        int title = act.getResources().getIdentifier("nativeAdTitle", "id", act.getPackageName());
        for (View view : views) {
            assertTrue(((TextView) view.findViewById(title)).getText().toString().startsWith("Title "));
        }
    }

    @Test
    public void aFacebookAdWithoutSubtitleKeepsItsTitle() throws Exception {
        NativeAdPool pool = new NativeAdPool(act);
        NativeAd ad = noSubtitle();
        set(pool, "nativeAd", ad);
        pool.onAdLoaded(ad);
        assertEquals("Title fb-1", pool.pollItem().title);

        FacebookNativeAd gameAd = new FacebookNativeAd(act);
        gameAd.load();
        answer(gameAd, noSubtitle());
        assertEquals("Title fb-1", ((CanvasItem) get(gameAd, "item")).title);

        FacebookNativeBanner banner = new FacebookNativeBanner(act);
        banner.load();
        answer(banner, noSubtitle());
        assertEquals("Title fb-1", ((CanvasItem) get(banner, "item")).title);
    }

    @Test
    public void anEmptyAvocarrotAnswerLetsTheNextLoadStart() throws Exception {
        BannerAdView banner = new BannerAdView(act);
        banner.loadAd();
        // Only the listener is wrapped; the pending load still runs, and its answer reaches the
        // real listener as an empty list.
        answerEmpty(get(banner, "avocarrotAd"));
        TestHost.idleFor(100);
        // This second loadAd has to start afresh after the empty answer for isLoaded to turn true.
        banner.loadAd();
        TestHost.idleUntil("the banner after an empty answer", banner::isLoaded);

        GameAdLoader gameAd = new GameAdLoader(act);
        gameAd.loadAd();
        answerEmpty(get(gameAd, "avocarrotAd"));
        TestHost.idleFor(100);
        gameAd.loadAd();
        TestHost.idleUntil("the game ad after an empty answer", gameAd::isLoaded);
    }

    @Test
    public void aCoverThatFailsToDownloadEndsTheLoadSoTheNextOneStarts() throws Exception {
        FacebookNativeAd fbn = new FacebookNativeAd(act);
        GameAdLoader avocarrot = new GameAdLoader(act);
        int[] failed = {0};
        AdListener2 listener = new AdListener2() {
            @Override
            public void onAdFailed(TaggedId reason) {
                failed[0]++;
            }
        };
        fbn.setListener(listener);
        avocarrot.setListener(listener);
        String base = TestHost.server().baseUrl();
        // While standin.url points at /gone the ads' images fail, so each loader should report
        // onAdFailed once, giving 2.
        System.setProperty("standin.url", base + "/gone"); // the ads' images answer 404 there
        try {
            fbn.load();
            avocarrot.loadAd();
            TestHost.idleUntil("both failures", () -> failed[0] == 2);
        } finally {
            // Restored in finally so a timed-out wait still leaves the property right for the
            // reloads and later tests.
            System.setProperty("standin.url", base);
        }
        fbn.load();
        avocarrot.loadAd();
        TestHost.idleUntil("both ads", () -> fbn.isReady() && avocarrot.isLoaded());
    }

    @Test
    public void anImageCutOffMidwayIsNotKeptAndACoverEndsTheLoad() throws Exception {
        HttpServer cut = cutOff(new AtomicInteger());
        String url = "http://127.0.0.1:" + cut.getAddress().getPort() + "/cover.png";
        // The cache file is named by the hash of the full url, under adCache in the cache dir.
        File cached = new File(act.getCacheDir(), "adCache/" + url.hashCode());
        CanvasItem item = new CanvasItem();
        item.coverUrl = url;
        String[] told = {null};
        item.downloadImage(act, new AdCallback() {
            @Override public void onAdStart() { told[0] = "start"; }
            @Override public void onAdEnd() { told[0] = "end"; }
        });
        TestHost.idleUntil("the cover's answer", () -> told[0] != null);
        // A cut-off cover must end the load with onAdEnd and leave no cache file behind.
        assertEquals("end", told[0]);
        assertFalse(cached.exists());

        View view = new View(act);
        item.setImg(act, view, url);
        TestHost.idleFor(1000);
        assertFalse(cached.exists());
        assertFalse(view.getBackground() instanceof BitmapDrawable);

        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null, as on a device
        AsyncImageView widget = new AsyncImageView(act);
        widget.setImageUrl(act, url);
        TestHost.idleFor(1000);
        // The widget's cache name uses the hash of the last segment, cover.png, and must not exist
        // after the cut download.
        assertFalse(new File(GameApplication.BITMAPCACHE, "img-" + "cover.png".hashCode()).exists());
        cut.stop(0);
    }

    /** A server that sends 1 KB of each answer and then drops the connection, counting the tries. */
    private static HttpServer cutOff(AtomicInteger tries) throws IOException {
        // Port 0 lets the system choose a free port, which callers read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", e -> {
            tries.incrementAndGet();
            // Length 0 asks for a chunked body, so the client cannot tell from the headers that
            // the body will be short; the exception then ends the exchange mid-body.
            e.sendResponseHeaders(200, 0);
            e.getResponseBody().write(new byte[1024]);
            e.getResponseBody().flush();
            throw new IOException("the network drops partway");
        });
        server.start();
        return server;
    }

    private NativeAd noSubtitle() {
        return new NativeAd(act, "fb-1") {
            @Override
            public String getAdSubtitle() {
                return "";
            }
        };
    }

    /** Answers the owner's pending Facebook load with the given ad. */
    private static void answer(Object owner, NativeAd ad) throws Exception {
        // The listener is read from the pending ad before the field is swapped, so the new ad
        // arrives through the loader's own listener.
        FBListener listener = get(get(owner, "nativeAd"), "listener");
        set(owner, "nativeAd", ad);
        listener.onAdLoaded(ad);
    }

    /** Makes the pending Avocarrot load answer with no ads, as a network without fill may. */
    private static void answerEmpty(AvocarrotCustom ad) throws Exception {
        AvocarrotCustomListener real = get(ad, "listener");
        ad.setListener(new AvocarrotCustomListener() {
            @Override
            public void onAdLoaded(List<CustomModel> ads) {
                real.onAdLoaded(new ArrayList<CustomModel>());
            }
        });
    }

    private static Field field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) throws Exception {
        return (T) field(o, name).get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }
}
