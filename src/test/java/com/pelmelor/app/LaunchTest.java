package com.pelmelor.app;

import static org.junit.Assert.assertTrue;

import com.pelmelor.app.SplashScreen.SplashActivity;
import com.pelmelor.app.activity.HomeActivity;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherOpensSplashThenHomeWithTheFeed() {
        MainActivity main = launch(MainActivity.class);
        assertTrue(main.isFinishing());
        SplashActivity splash = follow(main, SplashActivity.class);
        waitFor("HomeActivity", () -> org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity home = follow(splash, HomeActivity.class);
        waitFor("feed", () -> texts(home.getWindow().getDecorView()).contains("Business"));
        System.out.println(texts(home.getWindow().getDecorView()));
    }
}
