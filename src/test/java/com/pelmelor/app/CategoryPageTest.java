/*
 * Checks the category tabs of the home screen. Each tab's PageFragment loads its category and
 * fetches ten rows at a time whenever the list is laid out at its end. Rectangle banners go into
 * set rows, paging stops past the last page, and a pull-to-refresh starts over from page one. The
 * failure tests switch BackendServer to failing and count shown dialogs; one destroys home in the
 * middle of a load and expects no crash. The last test runs the same banner check on the
 * most-popular list and opens a row.
 */
package com.pelmelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.pelmelor.app.activity.DetailActivity;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.fragment.PageFragment;
import com.pelmelor.app.models.ArticleList.ArticleList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;

public class CategoryPageTest extends AppTestBase {

    /** Clicks a tab of the home screen and returns the category page the pager then shows. */
    private static PageFragment openTab(HomeActivity home, int tab) {
        // The tab strip is built only after the master data arrives, so it may not exist yet.
        waitFor("tabs", () -> home.findViewById(R.id.llTabMain) != null);
        ((LinearLayout) home.findViewById(R.id.llTabMain)).getChildAt(tab).performClick();
        // A condition that already holds makes waitFor idle the main looper just once. That lets
        // the tab change and its fragment work run.
        waitFor("the page", () -> true);
        Fragment homeFragment = home.getSupportFragmentManager().findFragmentById(R.id.rlfragment);
        for (Fragment f : homeFragment.getChildFragmentManager().getFragments()) {
            // Several PageFragments can be attached at once; the one shown is told apart by
            // isMenuVisible.
            if (f instanceof PageFragment && f.isMenuVisible()) return (PageFragment) f;
        }
        throw new AssertionError("no category page shown");
    }

    private static int rows(ListView list) {
        // Counts rows without the loading footer, which is present only while a page is being
        // fetched.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static ArticleList row(ListView list, int i) {
        return (ArticleList) list.getAdapter().getItem(i);
    }

    private static void assertBannerRows(ListView list, int n) {
        for (int i = 0; i < rows(list); i++) {
            // Expected ItTop per row: 1 for the first row, 2 for every n-th row after it,
            // otherwise 0. Only rows with 2 may carry a banner-rectangle link. For n = 5, rows 0,
            // 5 and 10 give 1, 2 and 2.
            int top = i == 0 ? 1 : i % n == 0 ? 2 : 0;
            String banner = row(list, i).getBanner();
            // Both facts are joined into one string, so a failing row reports them together.
            assertEquals("row " + i, top + " " + (top == 2), row(list, i).getItTop() + " "
                    + (banner != null && banner.contains("banner-rectangle")));
        }
    }

    @Test
    public void tabLoadsItsCategoryOnceAndPagesOnScrollWithBannersEveryFifthRow() throws Exception {
        HomeActivity home = startApp();
        ListView business = openTab(home, 2).getView().findViewById(R.id.lvContent);
        waitFor("Business", () -> rows(business) >= 3);
        // The half-second settle lets any extra request land before the count is pinned at three.
        settle(500);
        assertEquals(3, rows(business));
        assertEquals("1002", row(business, 0).getiD());

        PageFragment page = openTab(home, 1);
        ListView news = page.getView().findViewById(R.id.lvContent);
        waitFor("first page", () -> rows(news) == 10);
        // Scrolling and tapping while page two loads must add that page exactly once. Row 10 is
        // then its first article.
        scrollOnWhileLoading(home, page, news);
        assertEquals("1001 1017", row(news, 0).getiD() + " " + row(news, 10).getiD());
        assertBannerRows(news, 5);

        // a podcast's row, reused for an article that is none, shows no audio marks
        int podcast = 0;
        while (!row(news, podcast).isPodcast()) podcast++;
        // Gets the view of a row other than the podcast's, recycling the podcast row's view as
        // convertView. Recycling must hide both audio parts again.
        View reused = news.getAdapter().getView(podcast == 0 ? 1 : 0, news.getAdapter().getView(podcast, null, news), news);
        assertEquals(View.GONE, reused.findViewById(R.id.llAudio).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.llAudioBanner).getVisibility());
    }

    @Test
    public void pagingStopsPastTheLastPageAndRefreshStartsOver() throws Exception {
        HomeActivity home = startApp();
        View page = openTab(home, 1).getView();
        ListView list = page.findViewById(R.id.lvContent);
        waitFor("first page", () -> rows(list) == 10);
        layOutAtEnd(list);
        waitFor("second page", () -> rows(list) == 20);
        layOutAtEnd(list);
        // The third page brings only three rows, so 23 in all, and no footer remains once it
        // lands.
        waitFor("last page", () -> rows(list) == 23 && list.getFooterViewsCount() == 0);
        layOutAtEnd(list);
        // A short page does not stop paging by itself. One more request goes out, and only its
        // empty answer ends the paging.
        waitFor("the empty page past the end", () -> list.getFooterViewsCount() == 1);
        waitFor("its answer", () -> list.getFooterViewsCount() == 0);
        layOutAtEnd(list);
        settle(500);
        assertEquals(0, list.getFooterViewsCount()); // no more loading
        assertEquals(23, rows(list));

        // The refresh restarts the list at ten rows, and laying it out at its end then pages
        // again.
        HomeFeedTest.pull((SwipeRefreshLayout) page.findViewById(R.id.pullToRefresh));
        waitFor("the first page again", () -> rows(list) == 10);
        layOutAtEnd(list);
        waitFor("paging again", () -> rows(list) == 20);
    }

    @Test
    public void unknownCategoryShowsTheErrorPanel() {
        // Category 6 is added before start-up so it gets a tab, then removed so the page's request
        // finds nothing.
        JsonObject weather = new JsonObject();
        weather.addProperty("ID", 6);
        weather.addProperty("Name", "Weather");
        BackendServer.data().getAsJsonArray("Categories").add(weather);
        HomeActivity home = startApp();
        BackendServer.data().getAsJsonArray("Categories").remove(weather); // in master data only
        View page = openTab(home, 6).getView();
        waitFor("error panel", () -> page.findViewById(R.id.llError).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedPageOrRefreshEndsItsLoadingAndPagingUntilARefreshStartsOver() throws Exception {
        HomeActivity home = startApp();
        View page = openTab(home, 1).getView();
        ListView list = page.findViewById(R.id.lvContent);
        SwipeRefreshLayout refresh = page.findViewById(R.id.pullToRefresh);
        waitFor("first page", () -> rows(list) == 10);
        // From here on every request fails. The next-page request shows its footer, then the
        // failure removes it and shows one dialog.
        BackendServer.setFailing(true);
        layOutAtEnd(list);
        waitFor("the loading row", () -> list.getFooterViewsCount() == 1);
        waitFor("the failure", () -> list.getFooterViewsCount() == 0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // After a failure paging stays stopped: another layout at the end adds no footer.
        layOutAtEnd(list);
        settle(500);
        assertEquals(0, list.getFooterViewsCount()); // paging stopped
        // A failed refresh shows a second dialog and must also stop the refresh spinner.
        HomeFeedTest.pull(refresh);
        waitFor("the refresh's failure", () -> ShadowDialog.getShownDialogs().size() == 2);
        assertFalse(refresh.isRefreshing());

        BackendServer.setFailing(false);
        // Once the backend answers again, a refresh starts at page one. The next scroll must bring
        // page two, with 1017 at row 10, so the failed page was never counted as loaded.
        HomeFeedTest.pull(refresh);
        waitFor("the first page again", () -> rows(list) == 10);
        layOutAtEnd(list);
        waitFor("the second page, none skipped", () -> rows(list) == 20);
        assertEquals("1017", row(list, 10).getiD());
    }

    @Test
    public void homeClosedWhileItsPagesLoadDropsTheirAnswers() throws Exception {
        HomeActivity home = startApp();
        ListView list = openTab(home, 1).getView().findViewById(R.id.lvContent);
        waitFor("first page", () -> rows(list) == 10);
        BackendServer.setFailing(true);
        layOutAtEnd(list);
        waitFor("the loading row", () -> list.getFooterViewsCount() == 1);
        View feed = home.findViewById(R.id.lv_News);
        while (!(feed instanceof SwipeRefreshLayout)) feed = (View) feed.getParent();
        HomeFeedTest.pull((SwipeRefreshLayout) feed);
        // closed before the feed is asked for again and before the next page is
        controllers.get(controllers.size() - 1).pause().stop().destroy();
        settle(2500); // the answers come
        // Both answers arrive at a destroyed screen. Anything thrown in an RxJava observer would
        // be collected in crashes.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void mostPopularListsThePopularArticlesWithBannersEveryFourthRowAndOpensOne() {
        HomeActivity home = startApp();
        // tvMostPopular is a static field of HomeActivity, so it is clicked without an instance.
        HomeActivity.tvMostPopular.performClick();
        waitFor("most popular", () -> home.findViewById(R.id.lvMostpopular) != null
                && ((ListView) home.findViewById(R.id.lvMostpopular)).getCount() > 0);
        ListView list = home.findViewById(R.id.lvMostpopular);
        assertEquals(20, rows(list));
        // Rows keep the backend's order, not the order of their IDs.
        assertEquals("1005 1001 1028 1013", row(list, 0).getiD() + " " + row(list, 1).getiD() + " "
                + row(list, 2).getiD() + " " + row(list, 3).getiD());
        // Here banners come every fourth row: for n = 4, rows 4, 8, 12 and 16 carry ItTop 2.
        assertBannerRows(list, 4);
        // The clicked view is null. The row's ID reaches DetailActivity as its idDetail extra.
        list.performItemClick(null, 3, 3);
        assertEquals("1013", follow(home, DetailActivity.class).getIntent().getStringExtra("idDetail"));
    }
}
