/*
 * Starts the game with an IP check whose geo answer the rules block. It then checks that
 * authentication finishes, yet the start never becomes ready and no self ad is available.
 */
package ads.mediation;

import static org.junit.Assert.assertFalse;

import com.obvadex.commons.TestHost;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartBlockedTest {
    @Test
    public void aGeoAnswerThatTheRulesBlockLeavesTheDeviceNeverReady() throws Exception {
        String base = TestHost.server().baseUrl();
        TestHost.server.setParam("atc_ctrl", "{\"exe\":\"1\",\"ip\":\"203.0.\",\"atc_port\":\"" + base + "/geo\"}");
        Robolectric.buildActivity(AppActivity.class).setup();
        TestHost.idleUntil("the geo check", () -> IpAuthenticator.getInstance().isAuthenticated());
        // A further 500 ms lets any step after authentication run before readiness is checked.
        TestHost.idleFor(500);
        assertFalse(GlobalManager.getInstance().isReady());
        assertFalse(AdController.isSelfAdAvailable());
    }
}
