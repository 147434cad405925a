package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvadex.commons.GameApplication;
import com.obvadex.commons.TestHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Finds what the screens show and what they open, for the screen tests. */
final class Screens {
    static final String STORE = "market://details?id=com.standin.";

    /** The cache file of a downloaded image, by its file name. */
    static File cached(String name) {
        return new File(GameApplication.BITMAPCACHE, "img-" + name.hashCode());
    }

    /** Waits until the start has cached the promo images and the app icons. */
    static void awaitImages() throws Exception {
        for (String name : new String[] {"promo_puzzle", "promo_racing", "icon_puzzle", "icon_blocks", "icon_racing"}) {
            TestHost.idleUntil(name, () -> cached(name + ".png").length() > 0);
        }
    }

    /** Runs the call and returns the dialog of the given type that it opened. */
    static <T extends Dialog> T open(Runnable call, Class<T> type) throws Exception {
        int before = ShadowDialog.getShownDialogs().size();
        call.run();
        TestHost.idleUntil("a " + type.getSimpleName(), () -> ShadowDialog.getShownDialogs().size() > before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog + " is a showing " + type.getSimpleName(), type.isInstance(dialog) && dialog.isShowing());
        return type.cast(dialog);
    }

    /** Runs the call and checks that it opened no dialog. */
    static void opensNothing(Runnable call) throws Exception {
        int before = ShadowDialog.getShownDialogs().size();
        call.run();
        TestHost.idleFor(300);
        assertEquals(before, ShadowDialog.getShownDialogs().size());
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<T>();
        collect(root, type, out);
        return out;
    }

    static <T extends View> List<T> find(Dialog dialog, Class<T> type) {
        return find(dialog.getWindow().getDecorView(), type);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<String>();
        for (TextView view : find(dialog, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The promo image: the view that takes a tap and is not a button. */
    static View image(Dialog dialog) {
        for (View view : find(dialog, View.class)) {
            if (view.hasOnClickListeners() && !(view instanceof ImageButton) && !(view instanceof TextView)) {
                return view;
            }
        }
        throw new AssertionError("no promo image in " + dialog);
    }

    /** The link that the last tap opened. */
    static String opened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    static void click(View view) throws Exception {
        view.performClick();
        TestHost.idleFor(50);
    }

    /** Presses and releases the back key on the dialog, with no view focused as in touch mode. */
    static void back(Dialog dialog) throws Exception {
        ViewGroup decor = (ViewGroup) dialog.getWindow().getDecorView();
        decor.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        decor.clearFocus();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestHost.idleFor(50);
    }
}
