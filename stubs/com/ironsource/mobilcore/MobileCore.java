/**
 * Stand-in for ironSource mobileCore's MobileCore (not the vendor's code). It keeps the stickeez
 * position and the ad unit listener that the project sets. After init (called by MCAdMobPlugin)
 * with a dev hash that is not empty, each requested unit reports AD_UNIT_READY to the registered
 * listener on a later main-loop turn; a listener registered after that is told of the ready units
 * on a later turn too. showStickee adds a small view at the set position to the activity's
 * content.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

public final class MobileCore {

    public enum LOG_TYPE {
        PRODUCTION
    }

    public enum AD_UNITS {
        INTERSTITIAL,
        STICKEEZ
    }

    public enum EStickeezPosition {
        TOP_LEFT,
        TOP_RIGHT,
        MIDDLE_LEFT,
        MIDDLE_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    private static EStickeezPosition stickeezPosition = EStickeezPosition.TOP_LEFT;
    private static AdUnitEventListener listener = null;
    private static final List<AD_UNITS> readyUnits = new ArrayList<AD_UNITS>();
    private static WeakReference<View> stickeeView = null;

    private MobileCore() {
    }

    /** Called by the stand-in MCAdMobPlugin.init. */
    public static void init(Activity activity, String devHash, LOG_TYPE logType, final AD_UNITS... units) {
        if (TextUtils.isEmpty(devHash) || units == null) {
            return;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                for (AD_UNITS unit : units) {
                    if (!readyUnits.contains(unit)) {
                        readyUnits.add(unit);
                        if (listener != null) {
                            listener.onAdUnitEvent(unit, AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY);
                        }
                    }
                }
            }
        });
    }

    public static void setStickeezPosition(EStickeezPosition position) {
        stickeezPosition = position;
    }

    public static void setAdUnitEventListener(final AdUnitEventListener l) {
        listener = l;
        if (l == null || readyUnits.isEmpty()) {
            return;
        }
        final List<AD_UNITS> ready = new ArrayList<AD_UNITS>(readyUnits);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != l) {
                    return;
                }
                for (AD_UNITS unit : ready) {
                    l.onAdUnitEvent(unit, AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY);
                }
            }
        });
    }

    /** Adds the stickee (a small labelled view) to the activity's content, once per activity. */
    public static void showStickee(Activity activity) {
        if (activity == null || !readyUnits.contains(AD_UNITS.STICKEEZ)) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View old = stickeeView == null ? null : stickeeView.get();
        if (old != null && old.getParent() instanceof ViewGroup) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                activity.getResources().getDisplayMetrics());
        TextView view = new TextView(activity);
        view.setText("Stickeez");
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0xff, 0x66, 0x00));
        content.addView(view, new FrameLayout.LayoutParams(size, size, gravityOf(stickeezPosition)));
        stickeeView = new WeakReference<View>(view);
    }

    private static int gravityOf(EStickeezPosition position) {
        switch (position) {
            case TOP_RIGHT:
                return Gravity.TOP | Gravity.RIGHT;
            case MIDDLE_LEFT:
                return Gravity.CENTER_VERTICAL | Gravity.LEFT;
            case MIDDLE_RIGHT:
                return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            case BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.LEFT;
            case BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.RIGHT;
            case TOP_LEFT:
            default:
                return Gravity.TOP | Gravity.LEFT;
        }
    }
}
