package com.pelmelor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelor.app.activity.ContactActivity;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.activity.ViewActivity;
import com.pelmelor.app.conection.RetrofitClient;
import com.pelmelor.app.helpers.Prefs;

import org.junit.Test;

import java.util.Set;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class SettingsAboutTest extends AppTestBase {

    private static int switchIcon(View settings) {
        return shadowOf(((ImageView) settings.findViewById(R.id.ivNoti)).getDrawable()).getCreatedFromResId();
    }

    private static String loadedUrl(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    private View openSettings(HomeActivity home) {
        waitFor("the splash's registration", () -> !BackendServer.tokens().isEmpty());
        return FormsTest.openFromDrawer(home, R.string.setting, () -> HomeActivity.tvSetting);
    }

    @Test
    public void settingsSwitchUnregistersAndRegistersTheDeviceAndOpenAboutAndContact() {
        HomeActivity home = startApp();
        View settings = openSettings(home);
        String token = Prefs.getDeviceID();
        settings.findViewById(R.id.ivNoti).performClick();
        waitFor("the switch off", () -> Prefs.getNotifi() == 1);
        assertEquals(R.mipmap.buttonoff, switchIcon(settings));
        assertTrue(BackendServer.tokens().isEmpty());
        assertEquals("", Prefs.getDeviceID());
        settings.findViewById(R.id.ivNoti).performClick();
        waitFor("the switch on", () -> Prefs.getNotifi() == 0);
        assertEquals(R.mipmap.buttonon, switchIcon(settings));
        assertEquals(Set.of(token), BackendServer.tokens());
        assertEquals(token, Prefs.getDeviceID());

        settings.findViewById(R.id.rlAbout).performClick();
        ViewActivity about = follow(home, ViewActivity.class);
        assertEquals(about.getIntent().getStringExtra("url"), loadedUrl(about, R.id.wvAbout));
        settings.findViewById(R.id.rlContact).performClick();
        ContactActivity contact = follow(home, ContactActivity.class);
        assertEquals(BackendServer.baseUrl() + "pages/contact", loadedUrl(contact, R.id.wvAbout));
        contact.findViewById(R.id.ivBack).performClick();
        assertTrue(contact.isFinishing());
    }

    @Test
    public void settingsSwitchStaysOnWhenTheBackendRefuses() {
        HomeActivity home = startApp();
        View settings = openSettings(home);
        String token = Prefs.getDeviceID();
        BackendServer.stop();
        BackendServer.start(Uri.parse(home.getString(R.string.base_url)).getPort()); // no longer knows the device
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getClient().callFactory()).dispatcher();
        settings.findViewById(R.id.ivNoti).performClick();
        waitFor("the backend's answer", () -> calls.runningCallsCount() == 0);
        assertEquals(0, Prefs.getNotifi());
        assertEquals(R.mipmap.buttonon, switchIcon(settings));
        assertEquals(token, Prefs.getDeviceID());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheMasterDataPages() {
        HomeActivity home = startApp();
        View about = FormsTest.openFromDrawer(home, R.string.about, () -> HomeActivity.tvAbout);
        assertEquals("1.9", ((TextView) about.findViewById(R.id.tvNumber)).getText().toString());
        int[] rows = {R.id.rltvTerms, R.id.rltvPrivacy, R.id.rltvAboutUs};
        String[] pages = {"terms", "privacy", "about-us"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            ViewActivity page = follow(home, ViewActivity.class);
            assertEquals(BackendServer.baseUrl() + "pages/" + pages[i], loadedUrl(page, R.id.wvAbout));
            page.findViewById(R.id.ivBack).performClick();
            assertTrue(page.isFinishing());
        }
        about.findViewById(R.id.rltvContact).performClick();
        follow(home, ContactActivity.class);
    }

    @Test
    public void exchangeRateLoadsTheCurrencyPage() {
        View exchange = FormsTest.openFromDrawer(startApp(), R.string.exchange_rate, () -> HomeActivity.tvExchangeRate);
        assertEquals("https://www.newsportal.example/currency",
                shadowOf((WebView) exchange.findViewById(R.id.wvExchange)).getLastLoadedUrl());
    }
}
