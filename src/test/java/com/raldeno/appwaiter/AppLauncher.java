/*
 * Starts from the manifest's launcher intent and walks the app forward one screen at a time, up to
 * ten screens, building each named activity with the intent that named it. For each screen it runs
 * the main looper in rounds until the screen starts another activity or the rounds run out. It
 * reports the screen after the first round and then moves on to the started activity. The walk
 * stops when a screen starts nothing in time.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README), not a test: opens the app as Android's launcher would and
 * follows each screen it starts, printing the screen's class and visible texts and saving a PNG
 * of it under target/screens. The backend replacement must already be running where
 * RaldenoConfig.BASEROOT points.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Ten screens at most, so screens that keep starting one another still let the walk end.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Cleared so the inner loop waits for a fresh intent, and the outer loop ends when
            // none arrives.
            intent = null;
            // Each of up to 100 rounds advances the looper clock 50 ms (5 s in all) and sleeps 20
            // ms of real time (2 s in all), so answers from request threads can arrive.
            for (int i = 0; i < 100 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                intent = shadowOf(activity).getNextStartedActivity();
                // Taken after the first round only, so the report shows the screen before any
                // later answers change it.
                if (i == 0) {
                    show(screen, activity, dir);
                }
            }
            // ShadowToast keeps the latest toast, so the same text can print again under later
            // screens.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static void show(int screen, Activity activity, File dir) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("screen " + screen + ": " + activity.getClass().getName());
        System.out.println("  texts:" + texts);
        // Sized from the decor view, so the view needs a nonzero width and height or createBitmap
        // throws; native graphics mode draws real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getPath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view is skipped along with all its children, so only shown text is listed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, as a user would see it.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.append(" [").append(shown).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
