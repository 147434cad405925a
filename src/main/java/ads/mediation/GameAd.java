package ads.mediation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.obvadex.commons.ads.canvas.listener.OnMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The self-promotion ad. load() builds a SplashDialog2 for the given model, image and target,
 * and show() opens it once it is ready. The static showConfirmDialog is the plain text variant
 * used for promos that carry a description.
 */
public class GameAd {

    private static final Random random = new Random();

    private Activity activity;
    private String model;
    private OnMoreListener moreListener;
    private String imgUrl;
    private String targetUrl;
    private AdListener2 listener = null;

    private SplashDialog2 dialog = null;
    private boolean loading = false;
    private boolean loaded = false;
    private boolean failed = false;
    private boolean shown = false;
    private TaggedId failReason = null;

    public GameAd(Activity activity, String model, OnMoreListener onMoreListener, String imgUrl, String targetUrl) {
        this.activity = activity;
        this.model = model == null ? "" : model;
        this.moreListener = onMoreListener;
        this.imgUrl = imgUrl;
        this.targetUrl = targetUrl;
    }

    /**
     * The listener may be null, or set after load(); every report checks it first.
     */
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * Builds the promo dialog. SplashDialog2 decides from inside its constructor whether it has
     * something to show and reports that to the listener it was given, so that listener is made
     * first. While the constructor runs it only records the result; the result is passed on once
     * the dialog is assigned, so a listener that calls show() from onAdReceive finds it ready.
     * A GameAd that is loaded, or loading, is not built again; a failed one may be retried.
     */
    public void load() {
        if (loading || loaded) {
            return;
        }
        loading = true;
        failed = false;
        failReason = null;
        shown = false;

        AdListener2 relay = new AdListener2() {
            @Override
            public void onAdReceive() {
                if (!failed) {
                    loaded = true;
                }
                if (!loading) {
                    reportResult();
                }
            }

            @Override
            public void onAdFailed(TaggedId reason) {
                loaded = false;
                failed = true;
                failReason = reason;
                if (!loading) {
                    reportResult();
                }
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdClosed() {
                if (shown) {
                    AdManager.onAdClosed();
                }
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdModeChanged() {
                if (listener != null) {
                    listener.onAdModeChanged();
                }
            }
        };

        try {
            dialog = new SplashDialog2(activity, model, moreListener, relay, imgUrl, targetUrl);
        } catch (Exception e) {
            DebugLog.logDebug("Self: build failed:" + e, "GameAD");
            dialog = null;
            loaded = false;
            failed = true;
            failReason = new TaggedId(String.valueOf(e), 0);
        }
        loading = false;

        // Every SplashDialog2 layout reports one way or the other; a dialog that reported
        // nothing is treated as having nothing to show.
        if (!loaded && !failed) {
            failed = true;
            failReason = new TaggedId("no splash", 0);
        }
        reportResult();
    }

    private void reportResult() {
        if (failed) {
            DebugLog.logDebug("Self: Load Failed", "GameAD");
            if (listener != null) {
                listener.onAdFailed(failReason);
            }
        } else if (loaded) {
            DebugLog.logDebug("Self: Load Success", "GameAD");
            if (listener != null) {
                listener.onAdReceive();
            }
        }
    }

    /**
     * Opens the dialog if load() succeeded. Each loaded dialog is opened at most once.
     */
    public void show() {
        if (!loaded || dialog == null || shown) {
            return;
        }
        if (activity != null && activity.isFinishing()) {
            return;
        }
        try {
            dialog.show();
            shown = true;
            AdManager.onAdShown();
            AdController.lastRequestTime = System.currentTimeMillis();
        } catch (Exception e) {
            DebugLog.logDebug("Self: show failed:" + e, "GameAD");
        }
    }

    /**
     * Shows the promo as a plain alert: its title and description, a positive button labelled
     * from promo.okButtons and a negative one from promo.closeButtons (one entry picked at random,
     * "OK" and "Close" when there is none). The positive button opens the promo's store link and
     * counts as an ad click. Showing it counts as an ad shown, and any dismissal as an ad closed.
     */
    public static void showConfirmDialog(final Activity activity, final PromoInfo promo) {
        if (activity == null || promo == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                try {
                    String title = TextUtils.isEmpty(promo.title) ? promo.name : promo.title;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(title);
                    builder.setMessage(promo.description);
                    builder.setCancelable(true);
                    builder.setPositiveButton(pickLabel(promo.okButtons, "OK"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.showMessage(activity, promo.action, promo.packageName, promo.market);
                            AdManager.onAdClick();
                        }
                    });
                    builder.setNegativeButton(pickLabel(promo.closeButtons, "Close"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog confirm = builder.create();
                    confirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            AdManager.onAdClosed();
                        }
                    });
                    confirm.show();
                    AdManager.onAdShown();
                } catch (Exception e) {
                    DebugLog.logDebug("Self: confirm failed:" + e, "GameAD");
                }
            }
        });
    }

    /**
     * A random non-empty entry of labels, or fallback when there is none.
     */
    private static String pickLabel(String[] labels, String fallback) {
        if (labels == null || labels.length == 0) {
            return fallback;
        }
        List<String> usable = new ArrayList<String>();
        for (String label : labels) {
            if (!TextUtils.isEmpty(label)) {
                usable.add(label);
            }
        }
        if (usable.isEmpty()) {
            return fallback;
        }
        return usable.get(random.nextInt(usable.size()));
    }
}
