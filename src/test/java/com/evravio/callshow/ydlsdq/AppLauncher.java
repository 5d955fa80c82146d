/*
 * Launches an app activity in Robolectric, lists its visible texts and writes a PNG of its window;
 * other tests reuse launch and texts. launch builds the intent and drives the activity through
 * setup. It then drains the main looper so that posted work has run before texts walks the view
 * tree.
 */
package com.evravio.callshow.ydlsdq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in Robolectric: the manifest's launcher activity, or the one named by
 * -Dstart.activity with -Dstart.extras=key=value,... (numbers and true/false are typed). Prints
 * the texts on its screen and saves a screenshot to -Dstart.screenshot (target/screenshot.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Both properties default to empty, which means the launcher activity with no extras.
        Activity activity = launch(System.getProperty("start.activity", ""), System.getProperty("start.extras", ""));
        System.out.println("Started " + activity.getClass().getName());
        for (String text : texts(activity)) {
            System.out.println("  " + text);
        }
        String path = System.getProperty("start.screenshot", "target/screenshot.png");
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size as laid out by setup, and draw renders the whole
        // window into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }

    /** Starts the activity as the system would, from the launcher intent when none is named. */
    @SuppressWarnings("unchecked")
    public static Activity launch(String activityName, String extras) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent;
        if (activityName.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent(context, Class.forName(activityName));
        }
        // Each pair splits at its first '=': "id=42,title=a=b,on=true" gives int 42, string "a=b"
        // and boolean true. An empty string splits into one empty pair, which has no '=' and is
        // skipped like any other such pair.
        for (String pair : extras.split(",")) {
            if (pair.contains("=")) {
                String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
                // Only an optional minus followed by digits counts as a number; a value beyond int
                // range makes parseInt throw.
                if (value.matches("-?\\d+")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        // The class is read back from the intent, so both ways of naming the activity build it the
        // same way.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what startup posted to the main looper before the caller inspects the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of the shown text views, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view drops its whole subtree. Texts are gathered depth first, a
        // parent before its children, and empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
