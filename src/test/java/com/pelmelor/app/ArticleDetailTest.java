/*
 * Drives the article detail screens the way a user would. Most tests start the app first, so the
 * master data is stored, and then launch DetailActivity with an article ID, checking what it shows
 * against the backend's JSON. The tests cover the shown texts and HTML, the banner, share, tag and
 * related-row taps, the font presets and pull-to-refresh. They also cover screens destroyed before
 * their answer and the error panel and dialog. Every wait runs the main looper through the helpers
 * of AppTestBase, because answers arrive on other threads.
 */
package com.pelmelor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.pelmelor.app.activity.Detail2Activity;
import com.pelmelor.app.activity.DetailActivity;
import com.pelmelor.app.activity.TagListActivity;
import com.pelmelor.app.dialog.DialogConfirmOK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;

public class ArticleDetailTest extends AppTestBase {

    /**
     * Goes through the launcher and splash first. Calling show on its own would leave no stored
     * master data for the screen to read.
     */
    private DetailActivity openDetail(String id) {
        startApp(); // stores the master data the screen reads
        return show(id);
    }

    /** Opens the article as a row of the feed does (Share.detail). */
    private DetailActivity show(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("idDetail", id);
        DetailActivity detail = launch(DetailActivity.class, intent);
        // Waits for whichever outcome comes: a filled title, the visible error panel, or a
        // DialogConfirmOK as the latest dialog. Waiting on the title alone would time out after 15
        // seconds for unknown or failing articles.
        waitFor("the article or its error", () -> !text(detail, R.id.tvDetailTitle).isEmpty()
                || detail.findViewById(R.id.llError).getVisibility() == View.VISIBLE
                || ShadowDialog.getLatestDialog() instanceof DialogConfirmOK);
        return detail;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String html(Activity a) {
        // Reads the last HTML passed to loadDataWithBaseURL, so tests see what the WebView was
        // told to render, including its font-size style.
        return shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void articleShowsItsDetailAndOpensBannerShareTagAndRelatedRow() {
        DetailActivity detail = openDetail("1001");
        // These are the first six texts of the whole window, in tree order. The separator "|" sits
        // between the date and the view count.
        assertEquals(List.of("News", "City council approves new riverside tram line", "Dec 10, 2026", "|", "15,420 views",
                "The eight-kilometre line will link the old harbour with the university district by 2029."),
                texts(detail.getWindow().getDecorView()).subList(0, 6));
        // 15px is the size the article opens with before any preset is tapped.
        assertTrue(html(detail).contains("font-size: 15px;") && html(detail).contains("twelve new stops"));
        detail.findViewById(R.id.ivBannerDetail).performClick();
        Intent banner = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertTrue(banner.getDataString().startsWith("https://ads.pelmelor.example/square-"));
        detail.findViewById(R.id.ivShare).performClick();
        // Sharing starts a chooser, so the actual send intent is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://pelmelor.example/news/city-council-approves-new-riverside-tram-line",
                share.getStringExtra(Intent.EXTRA_TEXT));

        ViewGroup tags = detail.findViewById(R.id.tagLayout);
        assertEquals(3, tags.getChildCount());
        // The third of the three tags opens TagListActivity, titled with that tag's name.
        tags.getChildAt(2).findViewById(R.id.tvTag).performClick();
        assertEquals("Waterfront", text(follow(detail, TagListActivity.class), R.id.toolbar_title));

        ListView related = detail.findViewById(R.id.lvDetailRelateds);
        // A real row view from the adapter is passed rather than null. Opening a related row
        // finishes this screen and starts Detail2Activity, which loads its own article.
        related.performItemClick(related.getAdapter().getView(0, null, related), 0, 0);
        assertTrue(detail.isFinishing());
        Detail2Activity detail2 = follow(detail, Detail2Activity.class);
        waitFor("the related article", () -> !text(detail2, R.id.tvDetailTitle).isEmpty());
        assertTrue(text(detail2, R.id.tvDetailTitle).startsWith("Heavy rain expected"));

        // a device where no app opens the banner's link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws when nothing resolves the intent. The same
        // pending intent afterwards shows that the tap started nothing, and closeActivities still
        // finds no crash.
        Intent pending = shadowOf(detail).peekNextStartedActivity();
        detail.findViewById(R.id.ivBannerDetail).performClick();
        assertSame(pending, shadowOf(detail).peekNextStartedActivity());
    }

    @Test
    public void detailScreensClosedBeforeTheirArticleArrivesLeaveIt() {
        startApp();
        Intent podcast = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("idDetail", "1004");
        Intent related = new Intent(RuntimeEnvironment.getApplication(), Detail2Activity.class).putExtra("idDetail", "1003");
        // Built by hand rather than through launch, so these controllers stay out of the base's
        // list and closeActivities won't destroy them a second time.
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, podcast).create().start().resume();
        ActivityController<Detail2Activity> detail2 = Robolectric.buildActivity(Detail2Activity.class, related).create().start().resume();
        // Both screens are destroyed while their requests are still outstanding, so the answers
        // reach screens that are already gone.
        detail.pause().stop().destroy();
        detail2.pause().stop().destroy();
        settle(1000); // the answers come
        // A late answer must leave the destroyed screen empty and must throw nothing into crashes.
        assertEquals("", text(detail2.get(), R.id.tvDetailTitle));
        assertEquals(List.of(), crashes);
    }

    @Test
    public void fontSizePresetsAndRefreshReloadTheContent() throws Exception {
        DetailActivity detail = openDetail("1001");
        detail.findViewById(R.id.ivFontSize).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlFontSize).getVisibility());
        // Each preset's own text is its pixel size, so tapping one must put that number into the
        // HTML's font-size. The inner loop checks that only the tapped preset turns colorToolbar
        // and the other three stay black.
        int[] presets = {R.id.tvFS12, R.id.tvFS15, R.id.tvFS18, R.id.tvFS23};
        for (int i = 0; i < 4; i++) {
            detail.findViewById(presets[i]).performClick();
            assertTrue(html(detail).contains("font-size: " + text(detail, presets[i]) + "px;"));
            for (int j = 0; j < 4; j++) {
                assertEquals(detail.getColor(i == j ? R.color.colorToolbar : R.color.black),
                        ((TextView) detail.findViewById(presets[j])).getCurrentTextColor());
            }
        }

        // Edits the backend's data in place, so the reload has a new title to wait for.
        for (JsonElement a : BackendServer.data().getAsJsonArray("Articles")) {
            if (a.getAsJsonObject().get("ID").getAsString().equals("1001")) a.getAsJsonObject().addProperty("Title", "Tram line revised");
        }
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // is read by reflection and called the way a pull would call it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(detail.findViewById(R.id.pullToRefresh))).onRefresh();
        waitFor("the reload", () -> text(detail, R.id.tvDetailTitle).equals("Tram line revised"));
        // After the reload there are still five related rows and three tags, so a refresh replaces
        // the lists rather than adding to them.
        assertEquals(5, ((ListView) detail.findViewById(R.id.lvDetailRelateds)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.tagLayout)).getChildCount());
    }

    @Test
    public void unknownArticleShowsTheErrorPanelAndAFailureTheErrorDialog() {
        // ID 9999 is unknown to the backend, and that answer shows llError rather than a dialog.
        assertEquals(View.VISIBLE, openDetail("9999").findViewById(R.id.llError).getVisibility());
        // With the backend failing, show returns once a DialogConfirmOK is latest, and its message
        // must be the connection-timeout string.
        BackendServer.setFailing(true);
        show("1001");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_connection_timeout),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblMessage)).getText().toString());
    }
}
