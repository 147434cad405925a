package ads.mediation;

import com.obvadex.commons.GameApplication;

public class GlobalManager {
	private static GlobalManager instance = null;

	public static GlobalManager getInstance() {
		if (instance == null) {
			instance = new GlobalManager();
		}
		return instance;
	}

	public void init() {
		DebugLog.init();
		CrashHandler.init(GameApplication.getInstance());
		if (AdAvailability.isSdkPresent("Adjust")) {
			AdjustHelper.init(GameApplication.getInstance());
		}
		// When ad ids are present, the umeng event counts as already received.
		if (AppUtils.hasAdIds()) {
			umengCalled = true;
		}
	}

	/** game entered flag */
	private boolean gameEntered = false;
	/** umeng callback flag */
	private boolean umengCalled = false;
	/** auth callback flag */
	private boolean authCalled = false;
	/** ready flag */
	private boolean ready = false;

	/**
	 * ready flips once all three events have arrived. A new game enter (a re-created activity)
	 * clears it, so the scheduler is started again for the new activity.
	 */
	private void checkReady() {
		if (!ready && gameEntered && umengCalled && authCalled) {
			ready = true;
			// Message 120 is sent only once the ads have started and only when a handler exists.
			if (AppConfig.adsStarted && AdController.handler != null) {
				AdController.handler.sendEmptyMessage(120);
			}
		}
	}

	public boolean isReady() {
		return ready;
	}

	void onGameEnter() {
		DebugLog.logDebug("onGameEnter", "GlobalMgr");
		gameEntered = true;
		ready = false;
		checkReady();
	}

	public void onUmengCallback() {
		DebugLog.logDebug("onUmengCallback", "GlobalMgr");
		umengCalled = true;
		// If auth has not arrived yet, a refresh is requested instead. The auth callback then
		// completes the check.
		if (authCalled) {
			checkReady();
		} else {
			IpAuthenticator.getInstance().refresh();
		}
	}

	public void onAuthenticateCallback() {
		DebugLog.logDebug("onAuthenticateCallback", "GlobalMgr");
		authCalled = true;
		checkReady();
	}
}
