/*
 * Feeds each config parser a JSON string, calls parse, and checks both the parsed values and the
 * defaults filled in for absent or non-numeric fields. AdConfigParser writes static AppConfig
 * fields as well as returning splash and push items. The last test writes a config and two card
 * files into the app's files directory and lets the application parse them. It then checks that
 * the push and splash picks come back null once their packages are installed.
 */
package ads.mediation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obvadex.commons.GameApplication;
import com.obvadex.commons.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
    @Test
    public void adConfig() {
        AdConfigParser parser = new AdConfigParser("{\"ad_params\":{},\"splash_params\":{\"expire\":\"301231\","
                + "\"items\":[{\"url\":\"http://h/d/a.json\",\"optin\":\"en_US\"},{\"url\":\"b.json\",\"weight\":\"7\"},"
                + "{\"url\":\"http://h/c.json\"}]},\"url\":\"http://h/apps.more\",\"launcher\":{\"switch\":\"off\"}}");
        // parse fills the static AppConfig fields as a side effect, so they are read only after
        // it.
        parser.parse();
        // the default delay is an hour in milliseconds
        assertEquals(3600000, AppConfig.adDelay);
        assertEquals("301231", AppConfig.expireSplash);
        List<AdItem> items = parser.getSplashItems();
        assertEquals(3, items.size());
        assertEquals("a.json", items.get(0).fileName);
        // The item with no weight gets 33, while the string "7" of b.json is read as the number 7.
        assertEquals(33, items.get(0).weight);
        assertEquals("en_US", items.get(0).optIn);
        assertEquals("b.json", items.get(1).fileName);
        assertEquals(7, items.get(1).weight);
        assertEquals("http://h/apps.more", AppConfig.url);
        // The launcher switch "off" is stored as "0".
        assertEquals("0", AppConfig.launcherSwitch);
        // With no push_params key the push list is empty rather than null.
        assertTrue(parser.getPushItems().isEmpty());
    }

    @Test
    public void promo() {
        PromoParser parser = new PromoParser("{\"img\":\"http://h/p.png\",\"market\":\"x\",\"pname\":\"com.p\","
                + "\"ok\":[\"Go\",\"Play\"],\"tag\":\"a,b\",\"desc\":\"Fun\"}");
        parser.parse();
        PromoInfo p = parser.getPromo();
        assertEquals("http://h/p.png", p.imageUrl);
        // A market value that is not a number, here "x", is read as 0.
        assertEquals(0, p.market);
        assertEquals("com.p", p.packageName);
        // Absent fields get defaults: duration 5, an empty closeButtons array, and the fixed name
        // and title checked below.
        assertEquals(5, p.duration);
        assertArrayEquals(new String[] {"Go", "Play"}, p.okButtons);
        assertEquals(0, p.closeButtons.length);
        // tag is split on commas: "a,b" gives {"a", "b"}.
        assertArrayEquals(new String[] {"a", "b"}, p.tags);
        assertEquals("Featured Game", p.name);
        assertEquals("Free Good Game", p.title);
        assertEquals("Fun", p.description);
    }

    @Test
    public void recommendedAppsKeepTheirCategoriesInOrder() {
        RecommendParser parser = new RecommendParser("{\"Zeta\":[{\"name\":\"Z\",\"pname\":\"com.z\",\"icon\":\"i\"}],"
                + "\"Alpha\":[{\"name\":\"A\",\"desc\":\"d\",\"action\":\"market://a\"},{\"name\":\"B\"}]}");
        parser.parse();
        List<RecommendApp> apps = parser.getApps();
        assertEquals(3, apps.size());
        // Categories keep their order in the JSON, Zeta before Alpha, with no sorting; each app in
        // a category's array becomes its own entry tagged with that category.
        assertEquals("Zeta", apps.get(0).category);
        assertEquals("com.z", apps.get(0).packageName);
        assertEquals("Alpha", apps.get(1).category);
        assertEquals("market://a", apps.get(1).action);
        // A missing desc becomes an empty string, not null.
        assertEquals("", apps.get(2).description);
    }

    @Test
    public void apkConfig() {
        ApkConfigParser parser = new ApkConfigParser("{\"apkpackage\":\"com.q\",\"market\":\"2\",\"vibrate\":\"off\"}");
        parser.parse();
        ApkConfig config = parser.getConfig();
        assertEquals("com.q", config.apkPackage);
        // advertId is derived from the package name as the absolute value of its String hashCode.
        assertEquals(Math.abs("com.q".hashCode()), config.advertId);
        assertEquals("Classic Game", config.title);
        assertEquals(2, config.marketId);
        // vibrate "off" gives false, the absent audio defaults to true, and market "2" lands in
        // marketId as 2.
        assertFalse(config.vibrate);
        assertTrue(config.audio);
    }

    @Test
    public void aPushOptedOutElsewhereIsPickedAndInstalledAppsLeaveNoPick() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        // a push app opted out only in another country, and a promo
        Files.write(new File(app.getFilesDir(), "push_config.json").toPath(), ("{\"push_params\": {\"items\": [{\"url\":"
                + " \"x/push_cards.json\", \"optout\": \"xx_YY\"}]}, \"splash_params\": {\"items\": [{\"url\": \"x/promo_cards.json\"}]}}").getBytes());
        // The card files are saved under the names that the item urls end with, so
        // x/push_cards.json is found as push_cards.json.
        Files.write(new File(app.getFilesDir(), "push_cards.json").toPath(), "{\"apkpackage\": \"com.standin.cards\"}".getBytes());
        Files.write(new File(app.getFilesDir(), "promo_cards.json").toPath(), "{\"pname\": \"com.standin.chess\", \"tag\": \"cards\"}".getBytes());
        // The notification pick appears only after the main looper has run, hence the wait that
        // follows.
        app.parseZipDir("push_config.json", false);
        TestHost.idleUntil("the push app", () -> app.currentNotification() != null);
        assertEquals("com.standin.cards", app.currentNotification().apkPackage);
        assertEquals("com.standin.chess", app.currentSplash().packageName);

        // once both are installed there is nothing to pick
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Once the shadow package manager lists both packages, both picks return null, so
        // installed apps are filtered out each time a pick is asked for.
        pm.addPackage("com.standin.cards");
        pm.addPackage("com.standin.chess");
        assertNull(app.currentNotification());
        assertNull(app.currentSplash());
    }
}
