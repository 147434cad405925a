/*
 * Sends plain text to the app the user picks in the system chooser, using the title as both the
 * subject and the chooser heading. The two game helpers build their text and then call share.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Intent;

/**
 * Plain-text shares through the system chooser.
 */
public class ShareHelper {
	public static void share(Activity activity, String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	public static void shareFinishGame(Activity activity, String message) {
		share(activity, "", message);
	}

	public static void shareScoreInLevel(Activity activity, String level, String score, String message) {
		share(activity, level, message + " " + level + ": " + score);
	}
}
