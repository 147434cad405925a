/*
 * Shows a full-screen splash ad for an image that must already be cached on disk, choosing one of
 * three layouts in the constructor from the model string, the large-screen flag and the current
 * orientation. Each builder takes its image and link either from the caller's imageUrl and
 * targetUrl or from the app's current splash promo. It checks the configured expiry date and that
 * the cached file exists, then reports onAdReceive or onAdFailed to the listener. Taps on the
 * image open the link and count a click. Close buttons, the back key and both timers all end in
 * close, which reports onAdClosed once and dismisses. The constructor must build contentLayout
 * before onCreate installs it and, for the small-screen layout only, starts the auto-close timer.
 */
package ads.mediation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obvadex.commons.GameApplication;
import com.obvadex.commons.ads.AdSize;
import com.obvadex.commons.ads.canvas.listener.OnMoreListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SplashDialog2 extends Dialog {

    /**
     * The yyMMdd pattern yields six-digit strings such as 240315, whose string order matches date
     * order within one century, so the builders can compare today against AppConfig.expireSplash
     * with compareTo when the config uses the same pattern.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
    /**
     * Root view made by the constructor and passed to setContentView in onCreate; it stays null
     * when the model is "0".
     */
    private RelativeLayout contentLayout = null;
    /**
     * Set only by the portrait and landscape builders; onBackPressed treats null as the
     * small-screen layout and closes at once instead of animating.
     */
    private RelativeLayout overlayLayout = null;
    /**
     * Promo filled in by a builder when no imageUrl was given; the click handlers read its market
     * value and pass 0 when it is null.
     */
    private PromoInfo splashAd;
    private boolean autoClose = false;
    /**
     * Seconds before auto-close, 8 by default; the small-screen and landscape builders overwrite
     * it with the promo's duration, and scheduleAutoClose does nothing when it is zero or
     * negative.
     */
    private int delaySeconds = 8;
    /**
     * Guards onAdClosed so the listener hears it once, even when a button, the back key and a
     * timer all call close.
     */
    private boolean closed = false;
    private OnMoreListener moreListener;
    private AdListener2 adListener;
    /**
     * When non-null, the builders skip the promo lookup and the expiry check and link taps to
     * targetUrl instead of the promo's action.
     */
    private String imageUrl;
    private String targetUrl;

    /**
     * Model must be non-null, since it is compared with equalsIgnoreCase. The builders report to
     * adListener while the constructor runs, so the listener hears onAdReceive or onAdFailed
     * before the dialog is shown.
     */
    public SplashDialog2(final Context context, String model, OnMoreListener onMoreListener, AdListener2 adListener, String imageUrl, String targetUrl) {

        // The dialog theme is looked up by resource name at run time rather than through a
        // generated R constant.
        super(context, ResourceLookup.getStyleId(context, "dialog_splash"));
        this.adListener = adListener;
        this.moreListener = onMoreListener;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;

        autoClose = false;

        // Model "0" reports failure at once and builds no layout, so contentLayout stays null.
        if (model.equalsIgnoreCase("0")) {
            this.adListener.onAdFailed(null);
        } else if (model.equalsIgnoreCase("1")) {
            if (AdSize.largeScreen) {
                if (AdSize.isLandscape()) {
                    contentLayout = buildLandscapeLayout(context);
                } else {
                    contentLayout = buildPortraitLayout(context);
                }
            } else {
                contentLayout = buildNotLargeScreenLayout(context);
            }
        } else if (model.equalsIgnoreCase("2")) {
            if (AdSize.largeScreen) {
                if (AdSize.isLandscape()) {
                    contentLayout = buildLandscapeLayout(context);
                } else {
                    contentLayout = buildPortraitLayout(context);
                }
            } else {
                if (AdSize.isLandscape()) {
                    contentLayout = buildLandscapeLayout(context);
                } else {
                    // When RandomUtil.nextInt(10000) returns a value below 3000 the small-screen
                    // layout is used, otherwise the portrait one.
                    if (RandomUtil.nextInt(10000) < 3000) {
                        contentLayout = buildNotLargeScreenLayout(context);
                    } else {
                        contentLayout = buildPortraitLayout(context);
                    }
                }
            }
        } else {
            // Any other model value gets the portrait layout on large screens and the small-screen
            // layout elsewhere, whatever the orientation.
            if (AdSize.largeScreen) {
                contentLayout = buildPortraitLayout(context);
            } else {
                contentLayout = buildNotLargeScreenLayout(context);
            }
        }

        // Cleared after building, so a promo placed in AdController.currentSplash is used by at
        // most one dialog's small-screen builder; later dialogs fall back to the promo from
        // GameApplication.
        AdController.currentSplash = null;
    }

    /**
     * The image becomes the background of the whole content view, with a badge icon and a close
     * button on top and no overlay layer. Every early failure reports onAdFailed and still returns
     * the empty RelativeLayout, so onCreate always gets a view. Only this builder prefers
     * AdController.currentSplash and sets autoClose.
     */
    private RelativeLayout buildNotLargeScreenLayout(final Context context) {
        RelativeLayout contentView = new RelativeLayout(context);

        try {
            final String url;

            String picSavePath = null;
            if (imageUrl == null) {
                if (AdController.currentSplash == null) {
                    splashAd = GameApplication.getInstance().currentSplash();
                } else {
                    splashAd = AdController.currentSplash;
                }

                if (splashAd == null || splashAd.imageUrl == null) {
                    adListener.onAdFailed(null);
                    return contentView;
                }

                // Example: today "240316" against expiry "240315" compares greater, so the ad
                // fails; on the expiry day itself it still shows. A null or empty expiry skips the
                // check.
                String nowDate = dateFormat.format(new Date());
                if (AppConfig.expireSplash != null && !"".equals(AppConfig.expireSplash)) {
                    if (nowDate.compareTo(AppConfig.expireSplash) > 0) {
                        adListener.onAdFailed(null);
                        return contentView;
                    }
                }

                if (splashAd != null && splashAd.imageUrl != null) {
                    picSavePath = GameApplication.BITMAPCACHE + File.separator + "img-" + splashAd.imageUrl.hashCode();
                    int pos = splashAd.imageUrl.lastIndexOf('/');
                    if (pos > 0) {
                        String fileName = splashAd.imageUrl.substring(pos + 1);
                        picSavePath = GameApplication.BITMAPCACHE + File.separator + "img-" + fileName.hashCode();
                    }
                }

                // isEmpty also covers a null path, so the File constructor is never given null.
                if (TextUtils.isEmpty(picSavePath) || !new File(picSavePath).exists()) {
                    adListener.onAdFailed(null);
                    return contentView;
                }

                url = splashAd.action;
                // The promo's duration replaces the default 8 seconds that onCreate's auto-close
                // would otherwise use.
                delaySeconds = splashAd.duration;
            } else {
                // The caller's image uses the same naming rule as promo images but skips the
                // expiry check, so delaySeconds stays at its current value.
                picSavePath = GameApplication.BITMAPCACHE + File.separator + "img-" + imageUrl.hashCode();
                int pos = imageUrl.lastIndexOf('/');
                if (pos > 0) {
                    String fileName = imageUrl.substring(pos + 1);
                    picSavePath = GameApplication.BITMAPCACHE + File.separator + "img-" + fileName.hashCode();
                }
                if (TextUtils.isEmpty(picSavePath) || !new File(picSavePath).exists()) {
                    adListener.onAdFailed(null);
                    return contentView;
                }

                url = targetUrl;
            }

            // Makes onCreate schedule auto-close after the splash's duration, or the default delay
            // for a caller-supplied image.
            autoClose = true;
            // In landscape the image is rotated by -90 degrees so a portrait image lies along the
            // wider side; the 1.0 scale leaves its size unchanged. If the file does not decode,
            // the null bitmap makes getWidth throw, and the catch turns that into onAdFailed.
            if (AdSize.isLandscape()) {
                Bitmap bmp = BitmapFactory.decodeFile(picSavePath);
                Matrix matrix = new Matrix();
                matrix.postScale(1.00f, 1.00f);
                matrix.postRotate(-90.00f);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
                contentView.setBackgroundDrawable(bitmapDrawable);
            } else {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeFile(picSavePath));
                contentView.setBackgroundDrawable(bitmapDrawable);
            }
            // The url captured here is final per build, either the promo action or targetUrl; a
            // tap opens it and counts a click but does not close the dialog.
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtils.openLink(context, url, splashAd == null ? 0 : splashAd.market);
                    AdManager.onAdClick();
                }
            });

            // The badge is 70 dp square, converted to pixels with the screen density.
            RelativeLayout.LayoutParams iconlp = new RelativeLayout.LayoutParams((int) (70 * AdSize.getDensity()), (int) (70 * AdSize.getDensity()));

            ImageView icon = new ImageView(context);
            if (!AdSize.isLandscape()) {
                iconlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                contentView.addView(icon, iconlp);
                // Picks the new, hot or free badge; a value outside 0 to 2 would reach the empty
                // default and leave the badge blank.
                switch (RandomUtil.nextInt(3)) {
                    case 0:
                        icon.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_dialog_new"));
                        break;
                    case 1:
                        icon.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_dialog_hot"));
                        break;
                    case 2:
                        icon.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_dialog_free"));
                        break;
                    default:
                }
            } else {
                // The landscape badge gets the same -90 degree rotation as the background so it
                // reads the same way. The drawable is cast to BitmapDrawable, so another drawable
                // type throws and ends the build through the catch.
                Matrix matrix = new Matrix();
                matrix.postScale(1.00f, 1.00f);
                matrix.postRotate(-90.00f);
                iconlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                contentView.addView(icon, iconlp);
                String iconStr = null;
                switch (RandomUtil.nextInt(3)) {
                    case 0:
                        iconStr = "easygame_dialog_new";
                        break;
                    case 1:
                        iconStr = "easygame_dialog_hot";
                        break;
                    case 2:
                        iconStr = "easygame_dialog_free";
                        break;
                    default:
                }
                Drawable iconDrawable = GameApplication.getInstance().getResources().getDrawable(ResourceLookup.getDrawableId(context, iconStr));
                Bitmap bmp = ((BitmapDrawable) iconDrawable).getBitmap();
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                icon.setImageBitmap(bmp);
            }

            // The close button is 30 dp square: top-left in portrait, and bottom-left in landscape
            // because RelativeLayout aligns to the left by default.
            RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams((int) (30 * AdSize.getDensity()), (int) (30 * AdSize.getDensity()));
            if (!AdSize.isLandscape()) {
                clp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                clp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            ImageButton backBtn = new ImageButton(context);
            // The close icon is picked by number from a set of drawable variants, using
            // RandomUtil.nextInt(4) as the suffix.
            backBtn.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_btn_x_" + RandomUtil.nextInt(4)));

            contentView.addView(backBtn, clp);

            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    close();
                }
            });

            // Success is reported only after every view and listener is in place; any exception
            // before this point reports onAdFailed instead.
            adListener.onAdReceive();
        } catch (Exception e) {
            adListener.onAdFailed(null);
        }

        return contentView;
    }

    /**
     * Dims the screen and places the image inside a decorated frame with margins, a badge in the
     * frame's corner and a close button at a randomly chosen spot on the overlay. It always reads
     * the promo from GameApplication and never sets delaySeconds or autoClose, so this layout
     * stays open until the user closes it.
     */
    private RelativeLayout buildPortraitLayout(final Context context) {
        RelativeLayout contentView = new RelativeLayout(context);

        try {
            final String url;
            String picSavePath = null;
            if (imageUrl == null) {
                splashAd = GameApplication.getInstance().currentSplash();

                if (splashAd == null || splashAd.imageUrl == null) {
                    adListener.onAdFailed(null);
                    return contentView;
                }

                DebugLog.logDebug("Show Self:" + splashAd.packageName, "GameAD");

                String nowDate = dateFormat.format(new Date());
                if (AppConfig.expireSplash != null && !"".equals(AppConfig.expireSplash)) {
                    if (nowDate.compareTo(AppConfig.expireSplash) > 0) {
                        adListener.onAdFailed(null);
                        return contentView;
                    }
                }

                if (splashAd != null && splashAd.imageUrl != null) {
                    picSavePath = GameApplication.BITMAPCACHE + File.separator + "img-" + splashAd.imageUrl.hashCode();
                    int pos = splashAd.imageUrl.lastIndexOf('/');
                    if (pos > 0) {
                        String fileName = splashAd.imageUrl.substring(pos + 1);
                        picSavePath = GameApplication.BITMAPCACHE + File.separator + "img-" + fileName.hashCode();
                    }
                }

                if (TextUtils.isEmpty(picSavePath) || !new File(picSavePath).exists()) {
                    adListener.onAdFailed(null);
                    return contentView;
                }

                url = splashAd.action;
            } else {
                picSavePath = GameApplication.BITMAPCACHE + File.separator + "img-" + imageUrl.hashCode();
                int pos = imageUrl.lastIndexOf('/');
                if (pos > 0) {
                    String fileName = imageUrl.substring(pos + 1);
                    picSavePath = GameApplication.BITMAPCACHE + File.separator + "img-" + fileName.hashCode();
                }

                if (TextUtils.isEmpty(picSavePath) || !new File(picSavePath).exists()) {
                    adListener.onAdFailed(null);
                    return contentView;
                }

                url = targetUrl;
            }

            // An ARGB colour with partial alpha, so the screen behind shows through dimmed around
            // the frame.
            contentView.setBackgroundColor(0x80000000);

            // Full-screen overlay that holds the frame and close button; onBackPressed and the
            // close button animate this view out.
            LayoutParams rlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            overlayLayout = new RelativeLayout(context);
            contentView.addView(overlayLayout, rlp);

            RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            // Inset of the frame from the screen edges: 90 dp sideways and 81 dp vertically on
            // large screens, 15 dp and 27 dp otherwise.
            if (AdSize.largeScreen) {
                rlp2.setMargins((int) (90 * AdSize.getDensity()), (int) (81 * AdSize.getDensity()), (int) (90 * AdSize.getDensity()), (int) (81 * AdSize.getDensity()));
            } else {
                rlp2.setMargins((int) (15 * AdSize.getDensity()), (int) (27 * AdSize.getDensity()), (int) (15 * AdSize.getDensity()), (int) (27 * AdSize.getDensity()));
            }

            RelativeLayout frameLayout = new RelativeLayout(context);
            // The frame background is one of several numbered drawables, chosen by
            // RandomUtil.nextInt(6).
            frameLayout.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_dialog_frame_" + RandomUtil.nextInt(6)));

            overlayLayout.addView(frameLayout, rlp2);

            LayoutParams rlp3 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            ImageView bgView = new ImageView(context);
            frameLayout.addView(bgView, rlp3);

            // setBackground exists only from API 16, so older releases use setBackgroundDrawable
            // with a BitmapDrawable made from the same file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bgView.setBackground(AppUtils.toDrawable(BitmapFactory.decodeFile(picSavePath)));
            } else {
                bgView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(picSavePath)));
            }
            bgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtils.openLink(context, url, splashAd == null ? 0 : splashAd.market);
                    AdManager.onAdClick();
                }
            });

            RelativeLayout.LayoutParams iconlp = new RelativeLayout.LayoutParams((int) (70 * AdSize.getDensity()), (int) (70 * AdSize.getDensity()));
            iconlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ImageView icon = new ImageView(context);
            frameLayout.addView(icon, iconlp);
            // Case 2 has no break and falls into the empty default, which has no effect.
            switch (RandomUtil.nextInt(3)) {
                case 0:
                    icon.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_dialog_new"));
                    break;
                case 1:
                    icon.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_dialog_hot"));
                    break;
                case 2:
                    icon.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_dialog_free"));
                default:
            }

            ImageButton backBtn = new ImageButton(context);
            backBtn.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_btn_x_" + RandomUtil.nextInt(4)));

            RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams((int) (30 * AdSize.getDensity()), (int) (30 * AdSize.getDensity()));

            // Six possible placements along the top edge, alternating right and left with
            // different margins; case 1 gives a left margin of 10 pixels without scaling it by
            // density.
            switch (RandomUtil.nextInt(6)) {
                case 0:
                    clp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    clp.setMargins(0, (int) (20 * AdSize.getDensity()), (int) (10 * AdSize.getDensity()), 0);
                    break;
                case 1:
                    clp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    clp.setMargins(10, (int) (20 * AdSize.getDensity()), 0, 0);
                    break;
                case 2:
                    clp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    clp.setMargins(0, 0, 0, 0);
                    break;
                case 3:
                    clp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    clp.setMargins(0, 0, 0, 0);
                    break;
                case 4:
                    clp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    clp.setMargins(0, (int) (5 * AdSize.getDensity()), (int) (5 * AdSize.getDensity()), 0);
                    break;
                case 5:
                    clp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    clp.setMargins((int) (5 * AdSize.getDensity()), (int) (5 * AdSize.getDensity()), 0, 0);
                    break;
                default:
            }

            // The button goes on the overlay, not the frame, so it is placed against the full
            // screen rather than inside the frame's margins.
            overlayLayout.addView(backBtn, clp);

            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // On API level 20 and below, closing plays the flip-out animation on the
                    // overlay and dismisses 700 ms later. Newer levels close at once.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                        Animation anim = new FlipOutAnimation();
                        overlayLayout.startAnimation(anim);
                        scheduleClose();
                    } else {
                        close();
                    }
                }
            });

            adListener.onAdReceive();
        } catch (Exception e) {
            adListener.onAdFailed(null);
        }

        // On API 20 and below, whether the content flips in depends on whether the current
        // millisecond count is even, giving roughly a coin toss.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if (System.currentTimeMillis() % 2 == 0) {
                Animation anim = new FlipInAnimation();
                contentView.startAnimation(anim);
            }
        }

        return contentView;

    }

    /**
     * Lays out a horizontal row centred on the screen: the framed image on the left, and on the
     * right a column with the app name, a random tagline, a stars image, a get button and, when
     * enabled, a more button. The close button sits at the overlay's top-right. It sets
     * delaySeconds but not autoClose, so no auto-close is scheduled.
     */
    private RelativeLayout buildLandscapeLayout(final Context context) {
        RelativeLayout contentView = new RelativeLayout(context);

        try {
            // Title shown for caller-supplied images; the promo path replaces it with the promo's
            // name.
            String appName = "Featured Game";
            final String url;
            String picSavePath = null;
            if (imageUrl == null) {
                splashAd = GameApplication.getInstance().currentSplash();

                if (splashAd == null || splashAd.imageUrl == null) {
                    adListener.onAdFailed(null);
                    return contentView;
                }

                String nowDate = dateFormat.format(new Date());
                if (AppConfig.expireSplash != null && !"".equals(AppConfig.expireSplash)) {
                    if (nowDate.compareTo(AppConfig.expireSplash) > 0) {
                        adListener.onAdFailed(null);
                        return contentView;
                    }
                }

                if (splashAd != null && splashAd.imageUrl != null) {
                    picSavePath = GameApplication.BITMAPCACHE + File.separator + "img-" + splashAd.imageUrl.hashCode();
                    int pos = splashAd.imageUrl.lastIndexOf('/');
                    if (pos > 0) {
                        String fileName = splashAd.imageUrl.substring(pos + 1);
                        picSavePath = GameApplication.BITMAPCACHE + File.separator + "img-" + fileName.hashCode();
                    }
                }

                if (TextUtils.isEmpty(picSavePath) || !new File(picSavePath).exists()) {
                    adListener.onAdFailed(null);
                    return contentView;
                }

                url = splashAd.action;
                appName = splashAd.name;
                delaySeconds = splashAd.duration;
            } else {
                picSavePath = GameApplication.BITMAPCACHE + File.separator + "img-" + imageUrl.hashCode();
                int pos = imageUrl.lastIndexOf('/');
                if (pos > 0) {
                    String fileName = imageUrl.substring(pos + 1);
                    picSavePath = GameApplication.BITMAPCACHE + File.separator + "img-" + fileName.hashCode();
                }

                if (TextUtils.isEmpty(picSavePath) || !new File(picSavePath).exists()) {
                    adListener.onAdFailed(null);
                    return contentView;
                }

                url = targetUrl;
            }

            // Semi-opaque dark grey behind the whole row.
            contentView.setBackgroundColor(0xd5303030);

            LayoutParams rlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            overlayLayout = new RelativeLayout(context);
            contentView.addView(overlayLayout, rlp);

            RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
            rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);

            LinearLayout mainLayout = new LinearLayout(context);
            mainLayout.setGravity(Gravity.CENTER);
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            overlayLayout.addView(mainLayout, rlp2);

            // The image's width comes from the screen height, keeping it near-square in landscape:
            // a 720-pixel height gives 504 pixels, and the text column below gets 504 * 7 / 8 =
            // 441.
            int ivWidthPixels = (int) (AdSize.getHeightPixels() * 0.7);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ivWidthPixels, LayoutParams.FILL_PARENT);

            RelativeLayout frameLayout = new RelativeLayout(context);
            frameLayout.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_dialog_frame_" + RandomUtil.nextInt(6)));
            mainLayout.addView(frameLayout, lp);

            LayoutParams clp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            ImageView bgView = new ImageView(context);
            frameLayout.addView(bgView, clp);
            // A file that does not decode gives a null bitmap here; unlike the small-screen
            // builder, nothing in this step throws on it.
            bgView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(picSavePath)));
            bgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtils.openLink(context, url, splashAd == null ? 0 : splashAd.market);
                    AdManager.onAdClick();
                }
            });

            RelativeLayout.LayoutParams iconlp = new RelativeLayout.LayoutParams((int) (45 * AdSize.getDensity()), (int) (45 * AdSize.getDensity()));
            iconlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ImageView icon = new ImageView(context);
            frameLayout.addView(icon, iconlp);
            // As in the portrait builder, case 2 falls into the empty default without effect.
            switch (RandomUtil.nextInt(3)) {
                case 0:
                    icon.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_dialog_new"));
                    break;
                case 1:
                    icon.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_dialog_hot"));
                    break;
                case 2:
                    icon.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_dialog_free"));
                default:
            }

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ivWidthPixels * 7 / 8, LayoutParams.WRAP_CONTENT);
            LinearLayout ll = new LinearLayout(context);
            ll.setGravity(Gravity.CENTER);
            ll.setOrientation(LinearLayout.VERTICAL);
            mainLayout.addView(ll, lp2);

            TextView tv = new TextView(context);
            tv.setText(appName);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(22);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            tv.setGravity(Gravity.CENTER);
            ll.addView(tv);

            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp3.setMargins(0, (int) (10 * AdSize.getDensity()), 0, 0);

            TextView tv2 = new TextView(context);
            // One of three fixed taglines; a value outside 0 to 2 would leave tv2 empty.
            switch (RandomUtil.nextInt(3)) {
                case 0:
                    tv2.setText("Come on,play with your friends!!");
                    break;
                case 1:
                    tv2.setText("Wow,can you break the record?");
                    break;
                case 2:
                    tv2.setText("Oh,Your friends break a new record!!");
                    break;
                default:
            }

            tv2.setTextColor(Color.WHITE);
            tv2.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            tv2.setTextSize(14);
            tv2.setGravity(Gravity.CENTER);
            ll.addView(tv2, lp3);

            ImageView stars = new ImageView(context);
            stars.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_dialog_stars"));
            // The same lp3 instance is reused, so the stars get the same 10 dp top margin as the
            // tagline.
            ll.addView(stars, lp3);

            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp4.setMargins(0, (int) (35 * AdSize.getDensity()), 0, 0);

            LinearLayout ll2 = new LinearLayout(context);
            ll2.setGravity(Gravity.CENTER);
            ll2.setOrientation(LinearLayout.HORIZONTAL);
            ll.addView(ll2, lp4);

            ImageButton getBtn = new ImageButton(context);
            getBtn.setImageResource(ResourceLookup.getDrawableId(context, "easygame_btns_get"));
            getBtn.setBackgroundColor(0);
            ll2.addView(getBtn);

            // The more button is added only when MoreDialog reports it enabled. Its tap calls
            // moreListener when one was given and does not close the dialog.
            if (MoreDialog.isMoreEnabled()) {
                ImageButton moreBtn = new ImageButton(context);
                moreBtn.setImageResource(ResourceLookup.getDrawableId(context, "easygame_btns_more"));
                moreBtn.setBackgroundColor(0);
                ll2.addView(moreBtn);

                moreBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (moreListener != null) {
                            moreListener.onMoreClick();
                        }
                    }
                });
            }

            ImageButton backBtn = new ImageButton(context);
            backBtn.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_btn_x_" + RandomUtil.nextInt(4)));
            RelativeLayout.LayoutParams clp2 = new RelativeLayout.LayoutParams((int) (30 * AdSize.getDensity()), (int) (30 * AdSize.getDensity()));
            clp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            overlayLayout.addView(backBtn, clp2);

            // The get button opens the same link and counts a click exactly as a tap on the image
            // does.
            getBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtils.openLink(context, url, splashAd == null ? 0 : splashAd.market);
                    AdManager.onAdClick();
                }
            });

            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Two separate clock reads: when the first is even the close is delayed 700
                    // ms, and the flip-out plays only when the second is also even; otherwise the
                    // dialog closes at once. Unlike the portrait layout, this choice does not
                    // depend on the API level.
                    if (System.currentTimeMillis() % 2 == 0) {
                        if (System.currentTimeMillis() % 2 == 0) {
                            Animation anim = new FlipOutAnimation();
                            overlayLayout.startAnimation(anim);
                        }
                        scheduleClose();
                    } else {
                        close();
                    }
                }
            });

            adListener.onAdReceive();
        } catch (Exception e) {
            adListener.onAdFailed(null);
        }

        // Same chance-based flip-in on API 20 and below as the portrait layout; it still runs
        // after a failed build, on the empty view.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if (System.currentTimeMillis() % 2 == 0) {
                Animation anim = new FlipInAnimation();
                contentView.startAnimation(anim);
            }
        }

        return contentView;

    }

    /**
     * Uses a new Timer for each call; the delay is in milliseconds, so 8 seconds becomes 8000.
     * close runs on the timer thread, and Dialog.dismiss may be called from any thread; exceptions
     * from close are swallowed.
     */
    public void scheduleAutoClose() {
        if (delaySeconds > 0) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        close();
                    } catch (Exception e) {
                    }
                }
            };

            Timer timer = new Timer();
            timer.schedule(task, delaySeconds * 1000);
        }
    }

    /**
     * The fixed 700 ms gives the flip-out animation time to play before dismiss; callers start the
     * animation first and then call this.
     */
    public void scheduleClose() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    close();
                } catch (Exception e) {
                }
            }
        };

        Timer timer = new Timer();
        timer.schedule(task, 700);
    }

    /**
     * Can be called many times; the listener hears onAdClosed only on the first call, but dismiss
     * runs on every call.
     */
    public void close() {
        if (!closed) {
            adListener.onAdClosed();
            closed = true;
        }
        dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        int deviceKeyCode = event.getKeyCode();
        switch (deviceKeyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (System.currentTimeMillis() - AdController.lastRequestTime < 1000 + RandomUtil.nextInt(2000)) {
                    result = false;
                    break;
                } else {
                    // Setting -1 makes the time difference huge, so later back presses pass until
                    // lastRequestTime is set again. The case has no break and falls into default,
                    // which dispatches the key normally and so reaches onBackPressed.
                    AdController.lastRequestTime = -1;
                }
            default:
                result = super.dispatchKeyEvent(event);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // A null overlay means the small-screen layout, or a portrait or landscape build that
        // failed early, so there is nothing to animate and the dialog closes at once.
        if (overlayLayout == null) {
            close();
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if (System.currentTimeMillis() % 2 == 0) {
                Animation anim = new FlipOutAnimation();
                overlayLayout.startAnimation(anim);
            }
            scheduleClose();
        } else {
            close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutParams rlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Depends on the constructor having set contentLayout; with model "0" it is still null
        // here.
        setContentView(contentLayout, rlp);
        // autoClose is set only by buildNotLargeScreenLayout, so only that layout auto-closes. The
        // other layouts stay open until the user closes them.
        if (autoClose) {
            scheduleAutoClose();
        }
    }


}
