package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvadex.commons.GameApplication;
import com.obvadex.commons.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLoadsParametersDataAndStartsTheScheduler() throws Exception {
        TestHost.startGame();
        GameApplication app = GameApplication.getInstance();
        assertEquals("ca-app-pub-0000000000000000/1000000001", AppConfig.appKey);
        TestHost.idleUntil("the apps", () -> !app.getAppData().isEmpty());
        assertEquals(2, app.getAppData().get("Puzzle").size());
        assertNotNull(app.currentSplash());
        TestHost.idleUntil("the scheduler", () -> AdController.admobInterstitial != null);
        assertTrue(GlobalManager.getInstance().isReady());
    }
}
