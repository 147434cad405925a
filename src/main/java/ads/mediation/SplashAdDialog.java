package ads.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.commons.ads.AdSize;
import com.obvadex.commons.ads.canvas.CanvasItem;

import java.util.Random;

/**
 * Shows one native ad (a CanvasItem filled by a network loader) full screen: the cover image,
 * the icon, title, text, call-to-action and the network's ad-choices view, with a close button.
 * <p/>
 * The whole ad area is one click target, the root layout. It is handed to the network through
 * item.canvasListener.onLayoutReady, so a network that registers the view for clicks takes the
 * taps itself; otherwise a tap is reported through canvasListener.onAdClick. Closing (button or
 * back) reports onAdClosed to the listener and to AdManager once.
 */
public class SplashAdDialog extends Dialog {

    private static final Random random = new Random();

    private Activity activity;
    private CanvasItem item;
    private NgsConfig ngsConfig;
    private AdListener2 listener;

    private RelativeLayout root;
    private boolean closed = false;

    public SplashAdDialog(Activity activity, CanvasItem item, NgsConfig ngsConfig, AdListener2 listener) {
        super(activity, ResourceLookup.getStyleId(activity, "dialog_splash"));
        this.activity = activity;
        this.item = item;
        this.ngsConfig = ngsConfig;
        this.listener = listener;
        setCanceledOnTouchOutside(false);
        root = buildLayout();
    }

    private int dp(int value) {
        return (int) (value * AdSize.getDensity());
    }

    private RelativeLayout buildLayout() {
        int screenW = AdSize.getWidthPixels();
        int screenH = AdSize.getHeightPixels();
        boolean landscape = screenW > screenH;

        RelativeLayout content = new RelativeLayout(activity);
        content.setBackgroundColor(0xd5303030);

        // The card: 90% of the short side, and in landscape no wider than the screen height
        // allows for the cover plus the text below it.
        int cardW = (int) (Math.min(screenW, screenH) * 0.9f);
        if (landscape) {
            cardW = Math.min((int) (screenW * 0.6f), (int) (screenH * 1.2f));
        }

        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams cardLp = new RelativeLayout.LayoutParams(cardW, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(card, cardLp);

        // Cover, kept at its own aspect ratio and at most half the screen height (60% in
        // portrait), with the ad-choices view over its top right corner.
        RelativeLayout coverFrame = new RelativeLayout(activity);
        int coverH = cardW * 52 / 100;
        if (item.coverWidth > 0 && item.coverHeight > 0) {
            coverH = (int) ((long) cardW * item.coverHeight / item.coverWidth);
        }
        int maxCoverH = (int) (screenH * (landscape ? 0.5f : 0.6f));
        if (coverH > maxCoverH) {
            coverH = maxCoverH;
        }
        ImageView cover = new ImageView(activity);
        coverFrame.addView(cover, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, coverH));
        card.addView(coverFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, coverH));
        // The cover was downloaded into the ad image cache before the ad reported loaded.
        AdImageLoader.loadBackgroundImage(activity, cover, item.coverUrl);

        if (item.flagView != null) {
            if (item.flagView.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.flagView.getParent()).removeView(item.flagView);
            }
            RelativeLayout.LayoutParams flagLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            flagLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            flagLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            flagLp.setMargins(0, dp(2), dp(2), 0);
            coverFrame.addView(item.flagView, flagLp);
            // A network that gives an ad-choices link gets it opened from the flag.
            if (!TextUtils.isEmpty(item.flagAction)) {
                View.OnClickListener flagClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openUrl(activity, item.flagAction);
                    }
                };
                item.flagView.setOnClickListener(flagClick);
                for (int i = 0; i < item.flagView.getChildCount(); i++) {
                    item.flagView.getChildAt(i).setOnClickListener(flagClick);
                }
            }
        }

        // Icon, title and text row.
        LinearLayout infoRow = new LinearLayout(activity);
        infoRow.setOrientation(LinearLayout.HORIZONTAL);
        infoRow.setGravity(Gravity.CENTER_VERTICAL);
        infoRow.setPadding(dp(10), dp(10), dp(10), dp(5));
        card.addView(infoRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (!TextUtils.isEmpty(item.iconUrl)) {
            ImageView icon = new ImageView(activity);
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(dp(50), dp(50));
            iconLp.setMargins(0, 0, dp(10), 0);
            infoRow.addView(icon, iconLp);
            // The icon was prefetched into the same cache by CanvasItem.downloadImage.
            AdImageLoader.loadBackgroundImage(activity, icon, item.iconUrl);
        }

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        infoRow.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        TextView title = new TextView(activity);
        title.setText(item.title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(title);

        TextView text = new TextView(activity);
        text.setText(item.describe);
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(13);
        text.setMaxLines(landscape ? 2 : 3);
        text.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(text);

        // The call-to-action is not clickable itself, so a tap on it reaches the root like a
        // tap anywhere else on the ad.
        Button action = new Button(activity);
        action.setText(TextUtils.isEmpty(item.callToAction) ? "Open" : item.callToAction);
        action.setTextColor(Color.WHITE);
        action.setTextSize(16);
        action.setBackgroundColor(0xff2d8ae6);
        action.setClickable(false);
        action.setFocusable(false);
        LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44));
        actionLp.setMargins(dp(10), dp(5), dp(10), dp(10));
        card.addView(action, actionLp);

        // Close button, top right of the screen.
        ImageButton closeBtn = new ImageButton(activity);
        closeBtn.setBackgroundResource(ResourceLookup.getDrawableId(activity, "easygame_btn_x_" + random.nextInt(4)));
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(dp(30), dp(30));
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLp.setMargins(0, dp(10), dp(10), 0);
        content.addView(closeBtn, closeLp);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Set before the network sees the root; a network that registers the root for clicks
        // replaces this listener with its own.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ngsConfig != null) {
                    ngsConfig.clicked = true;
                }
                if (item.canvasListener != null) {
                    item.canvasListener.onAdClick();
                }
            }
        });

        return content;
    }

    /**
     * Reports onAdClosed once, however often the button and back key are used, then dismisses.
     */
    private void close() {
        if (!closed) {
            closed = true;
            if (listener != null) {
                listener.onAdClosed();
            }
            AdManager.onAdClosed();
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layout is in the window now; the network may register it for impressions and
        // clicks.
        if (item.canvasListener != null) {
            item.canvasListener.onLayoutReady(root);
        }
    }
}
