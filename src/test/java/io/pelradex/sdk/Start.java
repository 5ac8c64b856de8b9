/*
 * Starts one activity under Robolectric from the START_ARGS environment variable and prints the
 * texts of whatever it shows. It can then tap one view or button, and it reports what was started
 * and whether the screen closed. texts() and find() walk the same view tree depth-first, so the
 * printed list shows names that tap= can use.
 */
package io.pelradex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (./start, not part of the tests): plays the Android host's part under Robolectric.
 * Its arguments, one per line in START_ARGS: an activity's class name, its extras as name=value
 * (true and false become booleans) and, optionally, tap=(a view's id or a button's label).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The texts of the TextViews (buttons too) under view, each with its id's name when it has one. */
    public static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            // Only ids whose top byte is 0x7f, the app's own resources, get a name lookup. NO_ID
            // (-1, which shifts to 0xff) and framework ids are printed bare.
            found.add((view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) + ": " : "")
                    + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static View find(View view, String name) {
        // A view's text is tried before its id name, and the first match in depth-first order
        // wins. A label shared by two views therefore finds the earlier one.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(name)) return view;
        if (view.getId() >>> 24 == 0x7f && view.getResources().getResourceEntryName(view.getId()).equals(name)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        String[] args = System.getenv("START_ARGS").split("\n");
        Class<? extends Activity> screen = Class.forName(args[0]).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        String tap = null;
        for (int i = 1; i < args.length; i++) {
            // Splitting at the first = keeps any further = inside the value; a line without =
            // fails on extra[1].
            String[] extra = args[i].split("=", 2);
            if (extra[0].equals("tap")) tap = extra[1];
            else if (extra[1].matches("true|false")) intent.putExtra(extra[0], Boolean.parseBoolean(extra[1]));
            else intent.putExtra(extra[0], extra[1]);
        }
        // setup() takes the activity through create, start and resume, so any dialog it opens in
        // those steps is already showing.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog has its own window, so its decor view, not the activity's, holds what
        // the user sees.
        View shown = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
        System.out.println((dialog != null && dialog.isShowing() ? "The dialog shows " : "The screen shows ") + texts(shown, new ArrayList<String>()));
        if (tap != null) {
            View target = find(shown, tap);
            if (target == null) throw new IllegalArgumentException("Nothing on the screen is named " + tap);
            target.performClick();
            // Advancing the main looper's clock by two seconds lets delayed posted work, such as a
            // timed redirect, run before the started intents are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("Tapped " + tap + "; then started " + (started == null ? "nothing" : started.toUri(0)));
        }
        System.out.println(activity.isFinishing() ? "The screen closed." : "The screen is open.");
    }
}
