/*
 * Builds, entirely in code, one of several full-screen exit-confirmation layouts and passes button
 * taps to the three listeners given to the constructor. The constructor's style value picks a
 * builder. For style 103 the builder also depends on AdSize.isLandscape(), which chooses between a
 * landscape and a portrait promotion layout. Each builder creates a nested view tree sized in
 * density-scaled pixels from AdSize.getDensity(), looks up drawables by name through
 * ResourceLookup, attaches the tree with addView, and then sets click handlers. App and promotion
 * data come from SplashDialog's static getters when the layout is built, and promotion taps call
 * SplashDialog.getCurrentSplash() again when the tap happens.
 */
package ads.mediation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.commons.ads.AdSize;
import com.obvadex.commons.ads.canvas.listener.OnExitListener;
import com.obvadex.commons.ads.canvas.listener.OnMoreListener;
import com.obvadex.commons.ads.canvas.listener.OnNoListener;

import java.util.List;

/**
 * A RelativeLayout whose content is created in the constructor by one of four public builder
 * methods. Every builder ends with addView of a full-size container. Calling a builder again after
 * construction therefore stacks a second tree on top of the first.
 */
public class SplashLayout extends RelativeLayout {
    /**
     * The click handlers read these fields when a tap happens, not when the handler is created.
     * Each handler skips a null listener, so passing null for a listener makes the matching
     * buttons do nothing.
     */
    private OnExitListener exitListener;
    private OnNoListener cancelListener;
    private OnMoreListener moreListener;

    /**
     * The listeners are stored before the switch because the builders create handlers that read
     * these fields. The style value only chooses which builder runs.
     */
    public SplashLayout(
            final Context context, int style,
            OnExitListener exitListener, OnNoListener cancelListener, OnMoreListener moreListener
    ) {
        super(context);

        this.exitListener = exitListener;
        this.cancelListener = cancelListener;
        this.moreListener = moreListener;

        // Only the values 101, 102 and 103 build anything. Any other style leaves this layout with
        // no child views and no handlers.
        switch (style) {
            case 101:
                buildSimpleView(context);
                break;
            case 102:
                buildAppListView(context);
                break;
            case 103:
                // Orientation is checked once, at construction. This class never rebuilds the
                // layout, so a later rotation keeps whichever of the two trees was built here.
                if (AdSize.isLandscape()) {
                    buildLandscapeView(context);
                } else {
                    buildTitleView(context);
                }
                break;
        }
    }

    /**
     * Builds a fixed 320 by 160 dp card centered on screen, with the prompt text, a row of buttons
     * along its bottom edge, and an invisible tap area in its top-right corner. For example, at
     * density 2.0 the card is (int)(320*2.0) = 640 by 320 pixels.
     */
    public void buildSimpleView(final Context context) {
        RelativeLayout container = new RelativeLayout(context);
        // These full-screen params are used only at the end, when the container is attached to
        // this view.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout ll = new RelativeLayout(context);
        ll.setBackgroundResource(ResourceLookup.getResourceId(context, "easygame_dialog_bg"));
        // Centering the card inside a MATCH_PARENT container leaves the area around the card
        // empty, and that area shows no backdrop color in this style.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (320 * AdSize.getDensity()), (int) (160 * AdSize.getDensity()));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        container.addView(ll, lp);

        // The text is only 50 dp tall and centered in the 160 dp card, so it sits in the vertical
        // middle of the card, above the bottom-aligned buttons.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (50 * AdSize.getDensity()));
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView textView = new TextView(context);
        textView.setText("Are you sure to exit?");
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(18);
        textView.setGravity(Gravity.TOP);
        ll.addView(textView, rp);

        // The button row fills the whole card except for 20 dp margins on the left, right and
        // bottom. Its BOTTOM gravity pushes the buttons down to that bottom margin, and the row
        // overlaps the text area.
        RelativeLayout.LayoutParams brp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        brp.setMargins((int) (20 * AdSize.getDensity()), 0, (int) (20 * AdSize.getDensity()), (int) (20 * AdSize.getDensity()));
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.BOTTOM);
        ll.addView(buttonLayout, brp);
        // One LayoutParams object with weight 1 is shared by every button in the row. The row is
        // split equally: halves with two buttons, thirds when the more button is present.
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        blp.weight = 1f;
        ImageButton yesButton = new ImageButton(context);
        yesButton.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_yes"));
        yesButton.setBackgroundColor(0x0);
        buttonLayout.addView(yesButton, blp);
        // The more button is added only if MoreDialog.isMoreEnabled() is true at build time.
        // Because it is added between yes and cancel, the order from left to right is yes, more,
        // cancel.
        if (MoreDialog.isMoreEnabled()) {
            ImageButton moreButton = new ImageButton(context);
            moreButton.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_more"));
            moreButton.setBackgroundColor(0x0);
            buttonLayout.addView(moreButton, blp);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
        }
        ImageButton noButton = new ImageButton(context);
        noButton.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_cancel"));
        noButton.setBackgroundColor(0x0);
        buttonLayout.addView(noButton, blp);

        // transparent close area in the top right corner
        RelativeLayout.LayoutParams blp2 = new RelativeLayout.LayoutParams((int) (50 * AdSize.getDensity()), (int) (50 * AdSize.getDensity()));
        // With only ALIGN_PARENT_RIGHT set, the 50 dp square sits at the card's top-right. It is
        // added to the card after the button row, so it is drawn above the row and receives taps
        // in that corner first.
        blp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        Button dummyButton = new Button(context);
        dummyButton.setBackgroundColor(0x0);
        ll.addView(dummyButton, blp2);

        addView(container, p);

        yesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // In this style the yes button finishes the activity held by AdController.activity before
                // the exit listener runs. The other styles only notify the listener.
                AdController.activity.finish();
                if (exitListener != null) {
                    exitListener.onExitEvent();
                }
            }
        });

        // The cancel button and the invisible corner button run the same handler body, so both
        // report a cancel through the same listener.
        noButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
            }
        });
        dummyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
            }
        });
    }

    /**
     * Builds a card that lists one or two promoted apps, followed by the prompt text and the same
     * yes, more and cancel row as the simple style. The card height depends on how many app
     * entries are shown.
     */
    public void buildAppListView(final Context context) {
        RelativeLayout container = new RelativeLayout(context);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The list is read once, here. Later changes to SplashDialog's list do not affect this
        // view.
        List<ResultInfo> appList = SplashDialog.getAppList();
        int offset;
        ResultInfo info1, info2;
        // With exactly one entry, offset becomes 90 dp, which is the height of one item row. This
        // shrinks the card and later skips the second item.
        if (appList.size() == 1) {
            info1 = appList.get(0);
            info2 = null;
            offset = 90;
        } else {
            // With more than one entry, AppUtils.computeLayout is given the index range 0 to
            // size-1 and a count of 2. The two returned indices choose which entries are shown.
            int[] picks = AppUtils.computeLayout(0, appList.size() - 1, 2);
            info1 = appList.get(picks[0]);
            info2 = appList.get(picks[1]);
            offset = 0;
        }

        //Mainlayout
        RelativeLayout ll = new RelativeLayout(context);
        ll.setBackgroundResource(ResourceLookup.getResourceId(context, "easygame_dialog_bg"));
        // The card is 320 dp wide and (320 - offset) dp tall. With one entry at density 1.5 the
        // height is (int)(230*1.5) = 345 pixels. With two entries it is 480 pixels.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (320 * AdSize.getDensity()), (int) ((320 - offset) * AdSize.getDensity()));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(ll, lp);
        // first app item
        RelativeLayout layout1 = new RelativeLayout(context);
        layout1.setBackgroundResource(ResourceLookup.getResourceId(context, "easygame_dialog_itembg"));
        // Each item is 280 dp wide with 20 dp margins on both sides, which together match the
        // card's 320 dp width. The first item starts 35 dp from the top.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int) (280 * AdSize.getDensity()), (int) (90 * AdSize.getDensity()));
        rp.setMargins((int)(20*AdSize.getDensity()), (int)(35*AdSize.getDensity()), (int)(20*AdSize.getDensity()), 0);
        ll.addView(layout1, rp);

        // This params object puts the item's button at the right edge, centered vertically. The
        // same object is reused for the second item's button.
        RelativeLayout.LayoutParams noImageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        noImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        noImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The icon is 60 dp square, 10 dp in from the item's left and top edges, so it ends at 70
        // dp. The title and description start 85 dp from the left, which leaves a 15 dp gap after
        // the icon.
        RelativeLayout.LayoutParams noImgIconParams = new RelativeLayout.LayoutParams((int) (60*AdSize.getDensity()), (int)(60*AdSize.getDensity()));
        noImgIconParams.setMargins((int)(10*AdSize.getDensity()), (int)(10*AdSize.getDensity()), (int)(10 * AdSize.getDensity()), 0);
        RelativeLayout.LayoutParams noImgTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        noImgTitleParams.setMargins((int)(85 * AdSize.getDensity()), (int)(10*AdSize.getDensity()), 0, 0);
        RelativeLayout.LayoutParams noImgDscrtParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The description's 85 dp right margin keeps the right-hand part of the item free for the
        // button. The description begins 40 dp down, below the title, which is 10 dp down.
        noImgDscrtParams.setMargins((int)(85 * AdSize.getDensity()), (int)(40*AdSize.getDensity()), (int)(85*AdSize.getDensity()), 0);
        ImageButton noImgYesButton = new ImageButton(context);
        noImgYesButton.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_free"));
        noImgYesButton.setBackgroundColor(0x0);
        layout1.addView(noImgYesButton, noImageParams);
        // Action and market are copied into final locals so the anonymous handler captures
        // first-entry values taken at build time.
        final String refName = info1.action;
        final int refMarket = info1.market;
        noImgYesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.openLink(context, refName, refMarket);
            }
        });
        ImageView noImgIcon = new ImageView(context);
        try {
            // The bitmap cache key is "img-" followed by the hashCode of the text after the last
            // slash, or of the whole url when there is no slash past index 0. For example,
            // "a/b.png" has lastSlash 1, so the key uses the hash of "b.png".
            String imgName = "img-" + info1.url.hashCode();
            int lastSlash = info1.url.lastIndexOf('/');
            if (lastSlash > 0) {
                imgName = "img-"+info1.url.substring(lastSlash + 1).hashCode();
            }
            // A cached bitmap is used if AppUtils.loadCachedBitmap returns one. Otherwise a
            // bundled fallback icon is used. An exception anywhere in this block leaves the icon
            // without an image, but the icon is still added below.
            Bitmap bitmap = AppUtils.loadCachedBitmap(imgName);
            if (bitmap != null) {
                noImgIcon.setImageBitmap(bitmap);
            } else {
                noImgIcon.setImageResource(ResourceLookup.getResourceId(context, "easygame_more_icon"));
            }
        } catch (Exception e) {
        }
        layout1.addView(noImgIcon, noImgIconParams);
        TextView noImgTitle = new TextView(context);
        noImgTitle.setText(info1.appName);
        noImgTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        noImgTitle.setTextColor(Color.WHITE);
        noImgTitle.setTextSize(16);
        layout1.addView(noImgTitle, noImgTitleParams);
        TextView noImgDscrt = new TextView(context);
        noImgDscrt.setText(info1.description);
        // Single-line mode keeps a long description from wrapping over the 90 dp item height.
        noImgDscrt.setSingleLine();
        noImgDscrt.setTextColor(Color.WHITE);
        noImgDscrt.setTextSize(12);
        layout1.addView(noImgDscrt, noImgDscrtParams);

        // offset is 0 only on the multi-entry path, which is the only path where info2 was
        // assigned from the list.
        if (offset == 0) {
            // second app item
            RelativeLayout layout2 = new RelativeLayout(context);
            layout2.setBackgroundResource(ResourceLookup.getResourceId(context, "easygame_dialog_itembg"));
            RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams((int) (280 * AdSize.getDensity()), (int) (90 * AdSize.getDensity()));
            // The top margin of 130 dp equals the first item's 35 dp top plus its 90 dp height
            // plus a 5 dp gap, so the second item sits directly below the first.
            rp1.setMargins((int)(20*AdSize.getDensity()), (int)(130*AdSize.getDensity()), (int)(20*AdSize.getDensity()), 0);
            ll.addView(layout2, rp1);

            RelativeLayout.LayoutParams noImgTitleParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            noImgTitleParams1.setMargins((int)(85 * AdSize.getDensity()), (int)(10*AdSize.getDensity()), 0, 0);
            RelativeLayout.LayoutParams noImgDscrtParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            noImgDscrtParams1.setMargins((int)(85 * AdSize.getDensity()), (int)(40*AdSize.getDensity()), (int)(85*AdSize.getDensity()), 0);
            ImageButton noImgYesButton1 = new ImageButton(context);
            noImgYesButton1.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_free"));
            noImgYesButton1.setBackgroundColor(0x0);
            // The second item reuses the button params here and the icon params below, which were
            // created for the first item, so both items place these views by the same rules.
            layout2.addView(noImgYesButton1, noImageParams);
            final String refName1 = info2.action;
            final int refMarket1 = info2.market;
            noImgYesButton1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtils.openLink(context, refName1, refMarket1);
                }
            });
            ImageView noImgIcon1 = new ImageView(context);
            try {
                // The cache key is derived the same way as for the first item, this time from the
                // second entry's url.
                String imgName = "img-" + info2.url.hashCode();
                int lastSlash = info2.url.lastIndexOf('/');
                if (lastSlash > 0) {
                    imgName = "img-" +info2.url.substring(lastSlash + 1).hashCode();
                }
                Bitmap bitmap = AppUtils.loadCachedBitmap(imgName);
                if (bitmap != null) {
                    noImgIcon1.setImageBitmap(bitmap);
                } else {
                    noImgIcon1.setImageResource(ResourceLookup.getResourceId(context, "easygame_more_icon"));
                }
            } catch (Exception e) {
            }
            layout2.addView(noImgIcon1, noImgIconParams);
            TextView noImgTitle1 = new TextView(context);
            noImgTitle1.setText(info2.appName);
            noImgTitle1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            noImgTitle1.setTextColor(Color.WHITE);
            noImgTitle1.setTextSize(16);
            layout2.addView(noImgTitle1, noImgTitleParams1);
            TextView noImgDscrt1 = new TextView(context);
            noImgDscrt1.setText(info2.description);
            noImgDscrt1.setSingleLine();
            noImgDscrt1.setTextColor(Color.WHITE);
            noImgDscrt1.setTextSize(12);
            layout2.addView(noImgDscrt1, noImgDscrtParams1);
        }

        //end layout
        RelativeLayout.LayoutParams yesTextParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (50 * AdSize.getDensity()));
        yesTextParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        yesTextParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        yesTextParam.setMargins(0,0,0, (int)(45*AdSize.getDensity()));
        TextView textView = new TextView(context);
        textView.setText("Are you sure to exit?");
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(18);
        ll.addView(textView, yesTextParam);

        RelativeLayout.LayoutParams brp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // This style uses a 10 dp bottom margin for the button row, not 20 dp, so the buttons sit
        // closer to the bottom of the taller card.
        brp.setMargins((int) (20 * AdSize.getDensity()), 0, (int) (20 * AdSize.getDensity()), (int) (10 * AdSize.getDensity()));
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.BOTTOM);
        ll.addView(buttonLayout, brp);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        blp.weight = 1f;
        ImageButton yesButton = new ImageButton(context);
        yesButton.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_yes"));
        yesButton.setBackgroundColor(0x0);
        buttonLayout.addView(yesButton, blp);
        if (MoreDialog.isMoreEnabled()) {
            ImageButton moreButton = new ImageButton(context);
            moreButton.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_more"));
            moreButton.setBackgroundColor(0x0);
            buttonLayout.addView(moreButton, blp);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
        }
        ImageButton noButton = new ImageButton(context);
        noButton.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_cancel"));
        noButton.setBackgroundColor(0x0);
        buttonLayout.addView(noButton, blp);

        // transparent close area in the top right corner
        RelativeLayout.LayoutParams blp2 = new RelativeLayout.LayoutParams((int) (50 * AdSize.getDensity()), (int) (50 * AdSize.getDensity()));
        blp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        Button dummyButton = new Button(context);
        dummyButton.setBackgroundColor(0x0);
        ll.addView(dummyButton, blp2);

        addView(container, p);

        // In this style the yes button only notifies the exit listener and does not finish any
        // activity itself.
        yesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onExitEvent();
                }
            }
        });

        noButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
            }
        });
        dummyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
            }
        });
    }


    /**
     * Builds the portrait promotion layout on a translucent full-screen backdrop. A title image is
     * centered at the top, a 48 dp button bar sits at the bottom, and a framed promotion image
     * with a random badge fills the space between them.
     */
    public void buildTitleView(final Context context) {
        RelativeLayout container = new RelativeLayout(context);
        // The ARGB value has alpha 0xd5, so the dark gray backdrop partly shows what lies behind
        // it.
        container.setBackgroundColor(0xd5303030);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //title for layout
        RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        //title
        ImageView title = new ImageView(context);
        title.setImageResource(ResourceLookup.getResourceId(context, "easygame_title_exit"));
        container.addView(title, tp);
        //button bar at the bottom
        RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * AdSize.getDensity()));
        blp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(ll, blp);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.weight = 1f;
        // Every bar button shares these params: weight 1 plus 15 dp horizontal and 5 dp vertical
        // margins. The buttons split the bar width equally.
        llp.setMargins((int) (15*AdSize.getDensity()), (int) (5*AdSize.getDensity()), (int) (15*AdSize.getDensity()), (int) (5*AdSize.getDensity()));
        ImageButton yesButton = new ImageButton(context);
        yesButton.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_yes"));
        yesButton.setBackgroundColor(0x0);
        ll.addView(yesButton, llp);
        if (MoreDialog.isMoreEnabled()) {
            ImageButton moreButton = new ImageButton(context);
            moreButton.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_more"));
            moreButton.setBackgroundColor(0x0);
            ll.addView(moreButton, llp);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
        }
        ImageButton noButton = new ImageButton(context);
        noButton.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_cancel"));
        noButton.setBackgroundColor(0x0);
        ll.addView(noButton, llp);
        //frame for the promotion image
        RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The frame insets make room for the title image above and the 48 dp bar below. Large
        // screens use 90 dp side and 81 dp vertical insets. Other screens use 30 dp and 55 dp, and
        // 55 dp clears the 48 dp bar by 7 dp.
        if (AdSize.largeScreen) {
            pp.setMargins((int)(90*AdSize.getDensity()), (int)(81*AdSize.getDensity()), (int)(90*AdSize.getDensity()), (int)(81*AdSize.getDensity()));
        } else {
            pp.setMargins((int)(30*AdSize.getDensity()), (int)(55*AdSize.getDensity()), (int)(30*AdSize.getDensity()), (int)(55*AdSize.getDensity()));
        }
        RelativeLayout ll1 = new RelativeLayout(context);
        // The frame drawable is chosen by appending the result of RandomUtil.nextInt(6) to a base
        // resource name. ResourceLookup must be able to resolve a drawable for each suffix that
        // call can return.
        ll1.setBackgroundResource(ResourceLookup.getResourceId(context, "easygame_dialog_frame_" + RandomUtil.nextInt(6)));
        container.addView(ll1, pp);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //image
        ImageView img = new ImageView(context);
        ll1.addView(img, rp);
        // The promotion picture is decoded from the file path stored in the current splash's
        // subtitle field. It is set as a background, so it stretches to fill the frame.
        img.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(SplashDialog.getCurrentSplash().subtitle)));

        //mark
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int) (70 * AdSize.getDensity()), (int) (70 * AdSize.getDensity()));
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView mark = new ImageView(context);
        ll1.addView(mark, lp1);
        // Each of the results 0, 1 and 2 selects one of three badge drawables. Any other result
        // leaves the badge with no background.
        switch (RandomUtil.nextInt(3)) {
            case 0:
                mark.setBackgroundResource(ResourceLookup.getResourceId(context, "easygame_dialog_new"));
                break;
            case 1:
                mark.setBackgroundResource(ResourceLookup.getResourceId(context, "easygame_dialog_hot"));
                break;
            case 2:
                mark.setBackgroundResource(ResourceLookup.getResourceId(context, "easygame_dialog_free"));
                break;
        }

        addView(container, p);
        //Listener
        yesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onExitEvent();
                }
            }
        });

        noButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
            }
        });

        // The link target is whatever getCurrentSplash() returns at tap time. That may not be the
        // splash whose picture was decoded at build time.
        img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PromoInfo info = SplashDialog.getCurrentSplash();
                AppUtils.openLink(context, info.action, info.packageName, info.market);
            }
        });
    }

    /**
     * Builds the landscape promotion layout: two columns centered on a translucent backdrop. The
     * left column holds the framed picture with a badge. The right column is split into a top
     * half, with name, message, stars and the get and more buttons, and a bottom half, with the
     * exit prompt and the yes and cancel buttons.
     */
    public void buildLandscapeView(final Context context) {
        RelativeLayout container = new RelativeLayout(context);
        container.setBackgroundColor(0xd5303030);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //global layout
        RelativeLayout globalLayout = new RelativeLayout(context);
        container.addView(globalLayout, p);
        //center layout
        RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        cp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        LinearLayout centerLayout = new LinearLayout(context);
        centerLayout.setGravity(Gravity.CENTER);
        centerLayout.setOrientation(LinearLayout.HORIZONTAL);
        globalLayout.addView(centerLayout, cp);

        //left
        int leftWidth = (int)(0.7 * AdSize.getHeightPixels());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(leftWidth, LayoutParams.MATCH_PARENT);
        RelativeLayout layoutLeft = new RelativeLayout(context);
        layoutLeft.setBackgroundResource(ResourceLookup.getResourceId(context, "easygame_dialog_frame_" + RandomUtil.nextInt(6)));
        centerLayout.addView(layoutLeft, lp);
        //image
        RelativeLayout.LayoutParams ip = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(context);
        layoutLeft.addView(imageView, ip);
        // As in the portrait layout, the picture comes from the file at the current splash's
        // subtitle path and stretches to fill the frame.
        imageView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(SplashDialog.getCurrentSplash().subtitle)));
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current splash is fetched again at tap time, so the target follows
                // SplashDialog's current value, not the value used when the view was built.
                PromoInfo info = SplashDialog.getCurrentSplash();
                AppUtils.openLink(context, info.action, info.packageName, info.market);
            }
        });
        //mark
        RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams((int) (45 * AdSize.getDensity()), (int) (45 * AdSize.getDensity()));
        mp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView mark = new ImageView(context);
        layoutLeft.addView(mark, mp);
        switch (RandomUtil.nextInt(3)) {
            case 0:
                mark.setBackgroundResource(ResourceLookup.getResourceId(context, "easygame_dialog_new"));
                break;
            case 1:
                mark.setBackgroundResource(ResourceLookup.getResourceId(context, "easygame_dialog_hot"));
                break;
            case 2:
                mark.setBackgroundResource(ResourceLookup.getResourceId(context, "easygame_dialog_free"));
                break;
        }

        //right
        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(leftWidth*7/8, LayoutParams.MATCH_PARENT);
        LinearLayout layoutRight = new LinearLayout(context);
        layoutRight.setOrientation(LinearLayout.VERTICAL);
        centerLayout.addView(layoutRight, rp);
        //top part
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp1.weight = 1f;
        RelativeLayout centerRelative = new RelativeLayout(context);
        // BOTTOM gravity pushes the title block down to the bottom of the top half, next to the
        // exit prompt below.
        centerRelative.setGravity(Gravity.BOTTOM);
        layoutRight.addView(centerRelative, lp1);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout leftTop = new LinearLayout(context);
        leftTop.setGravity(Gravity.CENTER);
        leftTop.setOrientation(LinearLayout.VERTICAL);
        centerRelative.addView(leftTop, llp);

        TextView title = new TextView(context);
        // The promotion name is read at build time from the current splash.
        title.setText(SplashDialog.getCurrentSplash().name);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        title.setGravity(Gravity.CENTER);
        leftTop.addView(title);

        // The message and the stars image share this params object, so each sits 10 dp below the
        // view before it.
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mlp.setMargins(0, (int)(10*AdSize.getDensity()), 0, 0);
        TextView message = new TextView(context);
        // One of three fixed messages is chosen at random. A result outside 0 to 2 leaves the
        // message empty.
        switch (RandomUtil.nextInt(3)) {
            case 0:
                message.setText("Come on,play with your friends!!");
                break;
            case 1:
                message.setText("Wow,can you break the record?");
                break;
            case 2:
                message.setText("Oh,Your friends break a new record!!");
                break;
        }

        message.setTextColor(Color.WHITE);
        message.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        message.setTextSize(14);
        message.setGravity(Gravity.CENTER);
        leftTop.addView(message, mlp);

        ImageView stars = new ImageView(context);
        stars.setBackgroundResource(ResourceLookup.getResourceId(context, "easygame_dialog_stars"));
        leftTop.addView(stars, mlp);

        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The row holding the get and more buttons is placed 20 dp below the stars.
        blp.setMargins(0, (int)(20*AdSize.getDensity()), 0, 0);
        LinearLayout leftBottom = new LinearLayout(context);
        leftBottom.setGravity(Gravity.CENTER);
        leftBottom.setOrientation(LinearLayout.HORIZONTAL);
        leftTop.addView(leftBottom, blp);

        //buttons
        ImageButton getButton = new ImageButton(context);
        getButton.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_get"));
        getButton.setBackgroundColor(0x0);
        leftBottom.addView(getButton);
        if (MoreDialog.isMoreEnabled()) {
            ImageButton moreButton = new ImageButton(context);
            moreButton.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_more"));
            moreButton.setBackgroundColor(0x0);
            leftBottom.addView(moreButton);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
        }
        // The get button opens the same link as tapping the picture, reading the current splash at
        // tap time.
        getButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PromoInfo info = SplashDialog.getCurrentSplash();
                AppUtils.openLink(context, info.action, info.packageName, info.market);
            }
        });

        // end center layout
        //bottom buttons
        RelativeLayout bottomr = new RelativeLayout(context);
        // The second use of lp1 gives this bottom half the same weight as the top half.
        layoutRight.addView(bottomr, lp1);

        RelativeLayout.LayoutParams blp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        blp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        blp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The yes and cancel row has no weights, so the buttons keep their natural size. The row
        // is centered and sits 20 dp above the bottom edge.
        blp1.setMargins(0, 0, 0, (int)(20*AdSize.getDensity()));
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomr.addView(buttonLayout, blp1);

        ImageButton yesButton = new ImageButton(context);
        yesButton.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_yes"));
        yesButton.setBackgroundColor(0x0);
        buttonLayout.addView(yesButton);
        ImageButton noButton = new ImageButton(context);
        noButton.setImageResource(ResourceLookup.getResourceId(context, "easygame_btns_cancel"));
        noButton.setBackgroundColor(0x0);
        buttonLayout.addView(noButton);
        //title
        RelativeLayout.LayoutParams yesTextParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        yesTextParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        yesTextParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The prompt's 85 dp bottom margin places it above the button row, which itself is 20 dp
        // from the bottom.
        yesTextParam.setMargins(0,0,0, (int)(85*AdSize.getDensity()));
        TextView textView = new TextView(context);
        textView.setText("Are you sure to exit?");
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(16);
        // This later TOP gravity replaces the CENTER gravity set a few lines earlier.
        textView.setGravity(Gravity.TOP);
        bottomr.addView(textView, yesTextParam);

        addView(container, p);
        //Listener
        yesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onExitEvent();
                }
            }
        });

        noButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
            }
        });
    }
}
