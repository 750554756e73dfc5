package com.pelmelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.pelmelor.app.SplashScreen.SplashActivity;
import com.pelmelor.app.activity.HomeActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Runs the app under Robolectric against the backend stand-in: a fresh backend for every test, a
 * device with Play services, and helpers that follow the activities the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final List<ActivityController<?>> controllers = new ArrayList<>();
    /** What would end the app on a phone: RxJava hands its plugins what an observer throws. */
    protected final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void startBackend() {
        Pelmelor app = (Pelmelor) RuntimeEnvironment.getApplication();
        BackendServer.stop();
        BackendServer.start(Uri.parse(app.getString(R.string.base_url)).getPort());
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        // A device creates the manifest's content providers at start; Robolectric leaves that to us.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.pelmelor.app.com.squareup.picasso");
        RxJavaPlugins.setErrorHandler(crashes::add);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app itself
            }
        }
        BackendServer.setFailing(false);
        RxJavaPlugins.reset();
        assertEquals(List.of(), crashes);
    }

    /** Creates, starts and resumes an activity as the system would for this intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Launches the activity that {@code from} started last, the way the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return launch(expected, intent);
    }

    /** Starts the app from its launcher, through the splash, and returns the home screen. */
    protected HomeActivity startApp() {
        SplashActivity splash = follow(launch(MainActivity.class), SplashActivity.class);
        waitFor("the splash to open home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash, HomeActivity.class);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list tells its scroll listener as it lays out. */
    protected static void layOutAtEnd(ListView lv) {
        lv.setSelection(lv.getAdapter().getCount() - 1);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
    }

    /**
     * Scrolls to the end of a paged list for its next page, taps the loading row and, once
     * {@code pager} (the screen or fragment that pages the list) has asked for the page, stays at
     * the end before the answer comes: the tap opens nothing, and one page is added, no other.
     */
    protected static void scrollOnWhileLoading(Activity screen, Object pager, ListView lv) throws Exception {
        int rows = lv.getCount() - lv.getFooterViewsCount();
        layOutAtEnd(lv);
        waitFor("the loading row", () -> lv.getFooterViewsCount() == 1);
        Intent pending = shadowOf(screen).peekNextStartedActivity();
        lv.performItemClick(null, rows, rows);
        assertSame(pending, shadowOf(screen).peekNextStartedActivity());
        Field page = pager.getClass().getDeclaredField("page");
        page.setAccessible(true);
        int asked = page.getInt(pager) + 1;
        while (page.getInt(pager) != asked) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        layOutAtEnd(lv);
        waitFor("the page", () -> lv.getCount() - lv.getFooterViewsCount() == rows + 10);
        settle(2500); // a later page's time
        assertEquals(rows + 10, lv.getCount() - lv.getFooterViewsCount());
    }

    /** Runs the main looper while the time passes. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(millis + " ms", () -> System.currentTimeMillis() > end);
    }

    /** Every text shown in the view tree, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
