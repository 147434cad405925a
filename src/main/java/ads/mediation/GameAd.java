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
    private boolean loaded = false;
    private boolean shown = false;

    public GameAd(Activity activity, String model, OnMoreListener onMoreListener, String imgUrl, String targetUrl) {
        this.activity = activity;
        this.model = model;
        this.moreListener = onMoreListener;
        this.imgUrl = imgUrl;
        this.targetUrl = targetUrl;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * Builds the promo dialog. SplashDialog2 decides from inside its constructor whether it has
     * something to show, so its answer is only recorded there and passed on once the dialog is
     * assigned: a listener that calls show() from onAdReceive finds it ready.
     */
    public void load() {
        loaded = false;
        shown = false;
        dialog = new SplashDialog2(activity, model, moreListener, new AdListener2() {
            @Override
            public void onAdReceive() {
                loaded = true;
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdClosed() {
                AdManager.onAdClosed();
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        }, imgUrl, targetUrl);
        DebugLog.logDebug(loaded ? "Self: Load Success" : "Self: Load Failed", "GameAD");
        if (listener != null) {
            if (loaded) {
                listener.onAdReceive();
            } else {
                listener.onAdFailed(null);
            }
        }
    }

    /**
     * Opens the dialog if load() succeeded. Each loaded dialog is opened at most once.
     */
    public void show() {
        if (!loaded || shown) {
            return;
        }
        dialog.show();
        shown = true;
        AdManager.onAdShown();
        AdController.lastRequestTime = System.currentTimeMillis();
    }

    /**
     * Shows the promo as a plain alert: its title and description, a positive button labelled
     * from promo.okButtons and a negative one from promo.closeButtons (one entry picked at random,
     * "OK" and "Close" when there is none). The positive button opens the promo's store link and
     * counts as an ad click. Showing it counts as an ad shown, and any dismissal as an ad closed.
     */
    public static void showConfirmDialog(final Activity activity, final PromoInfo promo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = TextUtils.isEmpty(promo.title) ? promo.name : promo.title;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(promo.description);
                builder.setPositiveButton(pickLabel(promo.okButtons, "OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openLink(activity, promo.action, promo.packageName, promo.market);
                        AdManager.onAdClick();
                    }
                });
                builder.setNegativeButton(pickLabel(promo.closeButtons, "Close"), null);
                AlertDialog confirm = builder.create();
                confirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AdManager.onAdClosed();
                    }
                });
                confirm.show();
                AdManager.onAdShown();
            }
        });
    }

    /**
     * A random non-empty entry of labels, or fallback when there is none.
     */
    private static String pickLabel(String[] labels, String fallback) {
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
