/*
 * Checks the home feed built from BackendServer's articles. It covers the category tabs, the
 * banner pager with its dot indicator, and which rows carry a top mark, a square banner or a
 * podcast marker. It also covers row clicks, sharing, row recycling and pull to refresh. feed
 * waits until lv_News has an adapter, and the tests then call that adapter's getView directly,
 * with or without a previous row, to inspect each row's layout. pull starts a refresh by reading
 * SwipeRefreshLayout's private mListener field and calling onRefresh on it.
 */
package com.pelmelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.pelmelor.app.activity.DetailActivity;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.models.ContentHome.ArticleAll;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

public class HomeFeedTest extends AppTestBase {

    /** As the gesture would, the layout tells its refresh listener. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // A rename of this private androidx field would make getDeclaredField throw
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static ListView feed(HomeActivity home) {
        // Waits for the list and its adapter together, since getAdapter would be null before the
        // feed is set up.
        waitFor("the feed", () -> home.findViewById(R.id.lv_News) != null
                && ((ListView) home.findViewById(R.id.lv_News)).getAdapter() != null);
        return home.findViewById(R.id.lv_News);
    }

    private static boolean visible(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void feedShowsTabsBannerDotsAndEveryCategoryAndOpensOrSharesARow() {
        HomeActivity home = startApp();
        ListView list = feed(home);
        LinearLayout tabs = home.findViewById(R.id.llTabMain);
        // The tab row has six children, yet five category names are read from it, so one child
        // carries no text of its own.
        assertEquals(6, tabs.getChildCount());
        assertEquals(List.of("News", "Business", "Sport", "Culture", "Travel"), texts(tabs));
        ViewPager banners = home.findViewById(R.id.vphome);
        LinearLayout dots = home.findViewById(R.id.indicator);
        // Four banners with one dot each; clicking the third dot (index 2) moves the pager to page
        // 2.
        assertEquals(4, banners.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        dots.getChildAt(2).performClick();
        assertEquals(2, banners.getCurrentItem());

        // T top row, B square banner (each later category's first row), P podcast marker
        List<String> seen = new ArrayList<>();
        // Builds one code per row: the article ID, then T when getTop() is 1, B when the banner
        // block is visible and its URL contains banner-square, and P when the audio block is
        // visible. For example, 1008BP is a square-banner podcast row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ArticleAll a = (ArticleAll) list.getAdapter().getItem(i);
            // A null convertView makes the adapter inflate a fresh row, so each code reflects that
            // article alone.
            View view = list.getAdapter().getView(i, null, list);
            seen.add(a.getiD() + (a.getTop() == 1 ? "T" : "") + (visible(view, R.id.llHomeBanner)
                    && a.getBanner().contains("banner-square") ? "B" : "") + (visible(view, R.id.llAudio) ? "P" : ""));
        }
        // Order and markers together pin the feed's sorting and grouping; 1001 is the only top
        // row.
        assertEquals(List.of("1001T", "1003", "1004P", "1006", "1007", "1002B", "1010", "1016P", "1005B", "1019",
                "1008BP", "1013B"), seen);

        // Position 1 is article 1003, which opens in DetailActivity with its ID passed as
        // idDetail.
        list.performItemClick(null, 1, 1);
        assertEquals("1003", follow(home, DetailActivity.class).getIntent().getStringExtra("idDetail"));
        // The share icon of row 1 starts a chooser whose EXTRA_INTENT holds an ACTION_SEND intent
        // carrying the article's link.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tvListShare).performClick();
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://pelmelor.example/news/heavy-rain-expected-across-the-northern-valleys-this-weekend",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRecycledRowShowsOnlyWhatItsNewArticleHas() {
        // The backend data is edited before startApp, so the first load already has 1001 without
        // an image and 1003 without a description.
        for (JsonElement a : BackendServer.data().getAsJsonArray("Articles")) {
            String id = a.getAsJsonObject().get("ID").getAsString();
            if (id.equals("1001")) a.getAsJsonObject().addProperty("ImageUrl", ""); // the top row, without image
            if (id.equals("1003")) a.getAsJsonObject().addProperty("Description", "");
        }
        ListView list = feed(startApp());
        // Each later call passes the same row back as convertView, the way a ListView recycles
        // rows. Every assertion then checks that the adapter reset what the previous article had
        // set.
        View row = list.getAdapter().getView(1, null, list); // 1003: thumbnail, no description
        row = list.getAdapter().getView(0, row, list); // 1001 on the same row
        // 1001 has a description but no image, so the right thumbnail that 1003 had shown must be
        // hidden again.
        assertEquals(List.of(false, true), List.of(visible(row, R.id.rlRightIv), visible(row, R.id.tvNewContent)));
        row = list.getAdapter().getView(5, row, list); // 1002: banner and image
        // After the imageless 1001, 1002's banner row shows the list image again.
        assertTrue(visible(row, R.id.rlivListNews));
        row = list.getAdapter().getView(2, row, list); // 1004: a plain row
        // The banner block shown for 1002 must be hidden for the plain 1004.
        assertFalse(visible(row, R.id.llHomeBanner));
    }

    @Test
    public void refreshReloadsWithoutDoublingAndABackendErrorShowsTheDialog() throws Exception {
        HomeActivity home = startApp();
        ListView list = feed(home);
        // Kept so the reload can be shown to replace the rows rather than append to them.
        int count = list.getCount();
        // Backend index 2 appears at list position 1, which the wait below reads.
        BackendServer.data().getAsJsonArray("Articles").get(2).getAsJsonObject().addProperty("Title", "Changed");
        SwipeRefreshLayout refresh = home.findViewById(R.id.pullToRefresh);
        pull(refresh);
        // Waits for both the new title and the spinner to stop, so the count is compared only
        // after the reload has finished.
        waitFor("the reload", () -> "Changed".equals(((ArticleAll) list.getAdapter().getItem(1)).getTitle()) && !refresh.isRefreshing());
        assertEquals(count, list.getCount());

        // The second pull fails. The timeout alert shows, the spinner stops, rlProcess stays
        // hidden and llError appears inside the refresh layout.
        BackendServer.setFailing(true);
        pull(refresh);
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(home.getString(R.string.alert_connection_timeout)));
        assertFalse(refresh.isRefreshing());
        assertEquals(List.of(false, true), List.of(HomeActivity.rlProcess.getVisibility() == View.VISIBLE,
                visible(refresh, R.id.llError)));
    }
}
