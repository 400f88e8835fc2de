/*
 * Runs one app screen on the JVM and reports what it shows. main passes its arguments through
 * system properties, because JUnit creates and runs the test itself, then exits with 0 or 1 by the
 * result. The test opens the launcher or a named activity and lets the main looper run for about a
 * second. It then prints the screen, title and visible views, and draws the window into a PNG.
 */
package com.mivorio.dev518376.app526581;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric, its host here, opens the launcher activity (or the screen named
 * by the first argument), prints what it shows and writes a PNG of its window to the second.
 * Run through the README's start command; surefire does not pick this class up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // An empty screen name selects the launcher activity; the PNG path defaults to screen.png
        // in the working directory.
        System.setProperty("start.screen", args.length > 0 ? args[0] : "");
        System.setProperty("start.png", args.length > 1 ? args[1] : "screen.png");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String screen = System.getProperty("start.screen", "");
        Intent intent = screen.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, context.getPackageName() + "." + screen);
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Fifty rounds of idling with 20 ms sleeps, about one second, let work posted from other
        // threads reach the main looper and run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        System.out.println("Screen: " + activityClass.getSimpleName());
        System.out.println("Title: " + activity.getActionBar().getTitle());
        View decor = activity.getWindow().getDecorView();
        describe(decor);

        // The decor must already be laid out by setup, since a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png);
    }

    private static void describe(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, because the return comes
        // before the recursion.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only the first matching branch prints. A RecyclerView or ViewPager is still a ViewGroup,
        // so its children are walked below.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println("Grid cells: " + ((RecyclerView) view).getAdapter().getItemCount());
        } else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            // getCurrentItem is zero-based, so the first page prints as showing 1.
            System.out.println("Pages: " + pager.getAdapter().getCount() + ", showing " + (pager.getCurrentItem() + 1));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i));
            }
        }
    }
}
