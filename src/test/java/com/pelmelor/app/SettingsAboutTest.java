/*
 * Checks the settings, about and exchange-rate screens against BackendServer. It covers how the
 * settings switch changes the backend's tokens, Prefs and the switch icon, and which refusals and
 * HTTP errors must leave the switch unchanged. It also checks the URLs the WebViews load, fetching
 * each over HTTP to check its content. Screens are opened from the drawer through
 * FormsTest.openFromDrawer.
 */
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

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class SettingsAboutTest extends AppTestBase {

    /**
     * Gives the resource id the switch's drawable was created from, so the on and off states are
     * told apart as R.mipmap.buttonon and R.mipmap.buttonoff.
     */
    private static int switchIcon(View settings) {
        return shadowOf(((ImageView) settings.findViewById(R.id.ivNoti)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Robolectric's WebView shadow renders nothing and only records the last URL loaded, so tests
     * read that URL and fetch it themselves.
     */
    private static String loadedUrl(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    /** What the server at this address answers, as a WebView would load it. */
    private static String fetch(String url) throws IOException {
        // Opens the URL with the JDK's own connection rather than the app's client, so the test
        // sees exactly what the server answers.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private View openSettings(HomeActivity home) {
        // The switch acts on the device token, so the screen is opened only after the backend
        // holds a registered token.
        waitFor("the splash's registration", () -> !BackendServer.tokens().isEmpty());
        return FormsTest.openFromDrawer(home, R.string.setting, () -> HomeActivity.tvSetting);
    }

    @Test
    public void settingsSwitchUnregistersAndRegistersTheDeviceAndOpenAboutAndContact() throws IOException {
        HomeActivity home = startApp();
        View settings = openSettings(home);
        // The token registered before switching. Turning the switch back on must register this
        // same token again.
        String token = Prefs.getDeviceID();
        settings.findViewById(R.id.ivNoti).performClick();
        // Prefs.getNotifi is 1 for off and 0 for on, matching the icons asserted after each click.
        waitFor("the switch off", () -> Prefs.getNotifi() == 1);
        assertEquals(R.mipmap.buttonoff, switchIcon(settings));
        // Switching off removes the token from the backend and empties the stored device id.
        assertTrue(BackendServer.tokens().isEmpty());
        assertEquals("", Prefs.getDeviceID());
        settings.findViewById(R.id.ivNoti).performClick();
        waitFor("the switch on", () -> Prefs.getNotifi() == 0);
        assertEquals(R.mipmap.buttonon, switchIcon(settings));
        // Switching on registers the earlier token again rather than a new one.
        assertEquals(Set.of(token), BackendServer.tokens());
        assertEquals(token, Prefs.getDeviceID());

        settings.findViewById(R.id.rlAbout).performClick();
        ViewActivity about = follow(home, ViewActivity.class);
        // The about row loads getContentDetail with the about-us alias, which BackendServer
        // answers with the about-us page.
        assertEquals(BackendServer.baseUrl() + "api/getContentDetail?alias=about-us", loadedUrl(about, R.id.wvAbout));
        assertTrue(fetch(loadedUrl(about, R.id.wvAbout)).contains("<h1>About Us</h1>"));
        settings.findViewById(R.id.rlContact).performClick();
        ContactActivity contact = follow(home, ContactActivity.class);
        assertEquals(BackendServer.baseUrl() + "pages/contact", loadedUrl(contact, R.id.wvAbout));
        contact.findViewById(R.id.ivBack).performClick();
        // The back button finishes the contact screen.
        assertTrue(contact.isFinishing());
    }

    @Test
    public void settingsSwitchStaysOnWhenTheBackendRefuses() {
        HomeActivity home = startApp();
        View settings = openSettings(home);
        String token = Prefs.getDeviceID();
        BackendServer.stop();
        // BackendServer.start clears its registered devices, so restarting on the app's port keeps
        // the base URL working but makes the unregister call be refused.
        BackendServer.start(Uri.parse(home.getString(R.string.base_url)).getPort()); // no longer knows the device
        // The app's OkHttp dispatcher. Waiting until its running-call count drops to zero is taken
        // as the backend's answer having come.
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getClient().callFactory()).dispatcher();
        settings.findViewById(R.id.ivNoti).performClick();
        waitFor("the backend's answer", () -> calls.runningCallsCount() == 0);
        // A refused unregister must leave the switch on, the icon on and the token kept.
        assertEquals(0, Prefs.getNotifi());
        assertEquals(R.mipmap.buttonon, switchIcon(settings));
        assertEquals(token, Prefs.getDeviceID());

        BackendServer.setFailing(true); // an HTTP error, without the backend's answer
        settings.findViewById(R.id.ivNoti).performClick();
        waitFor("the backend's answer", () -> calls.runningCallsCount() == 0);
        // An HTTP 500 must leave the state just as the refusal did: switch on (0) and token kept.
        assertEquals(List.of(0, token), List.of(Prefs.getNotifi(), Prefs.getDeviceID()));
        Prefs.setNotifi(1); // and switched off before: turning it on fails the same way
        settings.findViewById(R.id.ivNoti).performClick();
        settle(1000); // the token and the backend's answer come
        // With the backend still failing, the switch must stay off (1).
        assertEquals(1, Prefs.getNotifi());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheMasterDataPages() {
        HomeActivity home = startApp();
        View about = FormsTest.openFromDrawer(home, R.string.about, () -> HomeActivity.tvAbout);
        assertEquals("1.9", ((TextView) about.findViewById(R.id.tvNumber)).getText().toString());
        // Rows and page aliases are paired by index. Each row must load pages/ with its alias and
        // close with its own back button.
        int[] rows = {R.id.rltvTerms, R.id.rltvPrivacy, R.id.rltvAboutUs};
        String[] pages = {"terms", "privacy", "about-us"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            ViewActivity page = follow(home, ViewActivity.class);
            assertEquals(BackendServer.baseUrl() + "pages/" + pages[i], loadedUrl(page, R.id.wvAbout));
            page.findViewById(R.id.ivBack).performClick();
            assertTrue(page.isFinishing());
        }
        // The contact row must start ContactActivity.
        about.findViewById(R.id.rltvContact).performClick();
        follow(home, ContactActivity.class);
    }

    @Test
    public void exchangeRateLoadsTheCurrencyPage() throws IOException {
        View exchange = FormsTest.openFromDrawer(startApp(), R.string.exchange_rate, () -> HomeActivity.tvExchangeRate);
        String url = shadowOf((WebView) exchange.findViewById(R.id.wvExchange)).getLastLoadedUrl();
        // The exchange screen loads the currency page, and fetching it checks the rates table
        // built from the data, one table row per rate.
        assertEquals(BackendServer.baseUrl() + "pages/currency", url);
        String page = fetch(url);
        assertTrue(page.contains("<h1>Exchange Rates</h1>"));
        assertTrue(page.contains("<td>USD</td><td>US Dollar</td><td>1.0812</td>"));
    }
}
