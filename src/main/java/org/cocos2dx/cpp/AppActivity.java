package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.obvadex.commons.SDK;

/**
 * The game's activity. The engine's own activity is not part of this SDK; this one makes the
 * calls the game makes at each step of its lifecycle.
 */
public class AppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDK.onCreate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDK.onResume(this);
	}

	@Override
	protected void onPause() {
		SDK.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SDK.onDestroy(this);
		super.onDestroy();
	}
}
