/*
 * Tests how the push receiver reacts to a connectivity broadcast. Each test fixes the clock at a
 * local hour, sends CONNECTIVITY_ACTION, runs the main loop and reads notification id 0. The
 * receiver's shared preferences hold the back-off step and push time, and seeding them changes
 * which text the reminder uses. The tests cover a midday reminder with its back-off, the winning
 * text, and the night and no-network cases.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.obvadex.cookieblastfrenzy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Puts the program's clock at the given local hour of a day in the future. */
    private long localHour(int hour) {
        Calendar day = Calendar.getInstance();
        // Minute 30 keeps the time well inside the given hour; Calendar.getInstance uses the local
        // zone, so the hour is local time.
        day.set(2030, Calendar.JUNE, 15, hour, 30);
        // The same millis are returned so a test can derive stored times from the clock the
        // receiver sees.
        SystemClock.setCurrentTimeMillis(day.getTimeInMillis());
        return day.getTimeInMillis();
    }

    private Notification connect() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is handled on the main looper, so it must be idled first.
        // getNotification(0) gives null when nothing was posted, which the assertNull checks rely
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(0);
    }

    private int pref(String key) {
        // -1 is the default and means the key was never written.
        return app.getSharedPreferences(PushReceiver.PREFS_NAME, 0).getInt(key, -1);
    }

    @Test
    public void aConnectionInTheDayPostsTheReminderAndStepsTheBackOff() {
        localHour(12);
        Notification reminder = connect();
        assertEquals(app.getString(R.string.norify_text2), shadowOf(reminder).getContentText());
        assertEquals(AppActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, pref(PushReceiver.PUSH_DELTA_TIME_TYPE_KEY));

        // within the 8-hour back-off nothing more is posted
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Notifications were cleared first, so null here means the second broadcast posted
        // nothing, not that the first reminder is still there.
        assertNull(connect());
    }

    @Test
    public void theWinningConditionPicksTheText() {
        long now = localHour(12);
        // BET_START_TIME is stored as seconds (now / 1000) in an int, together with LIFE_NUM 5;
        // with these the receiver picks norify_text1 instead of norify_text2.
        app.getSharedPreferences(PushReceiver.PREFS_NAME, 0).edit()
                .putInt("BET_START_TIME", (int) (now / 1000))
                .putInt("LIFE_NUM", 5).commit();
        assertEquals(app.getString(R.string.norify_text1), shadowOf(connect()).getContentText());
    }

    @Test
    public void nothingAtNightOrWithoutNetwork() {
        localHour(3);
        assertNull(connect());
        // At hour 3 the push time key stays unwritten, so the receiver stops before recording
        // anything, not only before notifying.
        assertEquals(-1, pref(PushReceiver.PUSH_TIME_KEY));
        localHour(12);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, nothing is posted even at midday.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(connect());
    }
}
