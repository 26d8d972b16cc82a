/*
 * Builds one activity under Robolectric from system properties, draws its window at a fixed
 * 1080×1920 size into a bitmap saved as a PNG, then prints the title and the visible texts. Extras
 * are parsed into the launching intent before the activity is built. If the built activity
 * finishes after starting another, that second activity is built and captured instead.
 */
package nan.mathstudio.step;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program in Robolectric, saves a PNG of the screen and prints the texts shown.
 * System properties: run.activity (a declared activity, default the launcher), run.extras
 * (name=value pairs separated by commas; whole numbers are passed as ints), run.png (default
 * target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRunner {

    @Test
    public void run() throws Exception {
        String name = System.getProperty("run.activity", NewMainActivity.class.getName());
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        String extras = System.getProperty("run.extras", "");
        // Splitting an empty property gives one empty piece, which the "=" check skips. Each pair
        // splits at its first '=', so "n=3,s=a=b" gives int 3 for n and the string "a=b" for s.
        for (String pair : extras.split(",")) {
            if (!pair.contains("="))
                continue;
            String key = pair.substring(0, pair.indexOf('=')).trim();
            String value = pair.substring(pair.indexOf('=') + 1).trim();
            // Only optionally signed digit runs become ints, so "-12" is an int extra while "1.5"
            // stays a string.
            if (value.matches("-?\\d+"))
                intent.putExtra(key, Integer.parseInt(value));
            else
                intent.putExtra(key, value);
        }

        // Another activity started on its own finds the app set up as the launcher leaves it.
        if (type != NewMainActivity.class) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            AppInitializer.initialize(app, app.getAssets(), app.getResources(), new StepAppConfig());
            NaN.calc.PaintFactory.setDisplayMetrics(app.getResources().getDisplayMetrics());
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // A launcher that hands over to another activity (StepAppConfig.legacyMode) is followed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The handover is followed only when both hold: the first activity is finishing and it
        // started an intent.
        if (activity.isFinishing() && next != null)
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        // A second of looper time lets delayed posts settle before the window is measured.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        // Without this explicit measure and layout the views would have no size to draw at.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // Runs work posted during layout, so that lists create their rows before drawing.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("run.png", "target/screen.png"));
        if (png.getAbsoluteFile().getParentFile() != null)
            png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Title: " + activity.getTitle());
        // Lists only visible TextViews with non-empty text, in depth-first order.
        for (String text : ScreensTest.texts(decor))
            System.out.println(text);
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
