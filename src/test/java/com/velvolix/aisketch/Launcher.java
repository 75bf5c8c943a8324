/*
 * Drives the app under Robolectric the way a person would. It resolves the launcher activity
 * through the package manager and builds it, confirms the latest dialog, then advances the main
 * looper one second at a time until that activity finishes, for at most eight seconds. It then
 * builds the activity that the first one started and clicks its three tabs. Each screen goes
 * through show, which lays out a view that has no size yet, draws it to a bitmap, prints its
 * visible text and writes a numbered PNG.
 */
package com.velvolix.aisketch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a person would: the manifest's launcher activity, the privacy dialog
 * accepted, the countdown waited out, then each home tab. Prints what each screen shows and
 * saves a screenshot of each under target/screens/. Not a test: surefire's default run skips it;
 * the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    /**
     * The counter numbers the screenshots so the files sort in the order they were taken.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent names whichever activity the manifest marks as launcher.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> launcher = (Class<Activity>) Class.forName(main.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and becoming visible.
        Activity first = Robolectric.buildActivity(launcher, main).setup().get();
        show("splash", first.getWindow().getDecorView());

        // The dialog shown while the splash was set up. If there is none this returns null and the
        // next line fails.
        Dialog consent = ShadowDialog.getLatestDialog();
        show("consent", consent.getWindow().getDecorView());
        consent.findViewById(R.id.confirm_button).performClick();
        // The loop stops as soon as the first activity is finishing; eight fake seconds is the
        // upper bound.
        for (int second = 0; second < 8 && !first.isFinishing(); second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The shot is taken at the third second, while the countdown is still showing.
            if (second == 2) show("countdown", first.getWindow().getDecorView());
        }

        // Robolectric records started activities instead of launching them, so the home activity
        // is built here from the recorded intent.
        Intent next = shadowOf(first).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> homeClass = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(homeClass, next).setup().get();
        String[] pages = {"home-modes", "home-drafts", "home-settings"};
        int[] tabs = {R.id.tab_home, R.id.tab_draft, R.id.tab_setting};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // One second of looper time lets the tab switch settle before the screenshot.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show(pages[i], home.getWindow().getDecorView());
        }
    }

    private void show(String name, View root) throws Exception {
        // A dialog's decor view may not have been laid out yet. It is measured at most screen-wide
        // with unspecified height, so the height is the content's own, and createBitmap does not
        // get a zero size.
        if (root.getWidth() == 0) {
            int w = root.getResources().getDisplayMetrics().widthPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // drawing first ends a page scroll, so the text is that of the page shown
        File dir = new File("target/screens");
        // The path is relative to the working directory of the test run.
        dir.mkdirs();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + name + ":" + text);
        // For example, the third shot named countdown becomes "03-countdown.png".
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void collect(View view, StringBuilder text) {
        // views off the screen, such as the pager's other pages, are left out
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        // Empty TextViews add nothing to the printed line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
