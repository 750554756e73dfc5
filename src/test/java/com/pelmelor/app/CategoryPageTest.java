package com.pelmelor.app;

import static org.junit.Assert.assertEquals;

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

import backend.BackendServer;

public class CategoryPageTest extends AppTestBase {

    /** Clicks a tab of the home screen and returns the category page the pager then shows. */
    private static View openTab(HomeActivity home, int tab) {
        waitFor("tabs", () -> home.findViewById(R.id.llTabMain) != null);
        ((LinearLayout) home.findViewById(R.id.llTabMain)).getChildAt(tab).performClick();
        waitFor("the page", () -> true);
        Fragment homeFragment = home.getSupportFragmentManager().findFragmentById(R.id.rlfragment);
        for (Fragment f : homeFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof PageFragment && f.isMenuVisible()) return f.getView();
        }
        throw new AssertionError("no category page shown");
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    private static ArticleList row(ListView list, int i) {
        return (ArticleList) list.getAdapter().getItem(i);
    }

    private static void assertBannerRows(ListView list, int n) {
        for (int i = 0; i < rows(list); i++) {
            int top = i == 0 ? 1 : i % n == 0 ? 2 : 0;
            String banner = row(list, i).getBanner();
            assertEquals("row " + i, top + " " + (top == 2), row(list, i).getItTop() + " "
                    + (banner != null && banner.contains("banner-rectangle")));
        }
    }

    /** The list tells its scroll listener as it lays out. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static void settle() {
        long start = System.currentTimeMillis();
        waitFor("a moment", () -> System.currentTimeMillis() > start + 500);
    }

    @Test
    public void tabLoadsItsCategoryOnceAndPagesOnScrollWithBannersEveryFifthRow() {
        HomeActivity home = startApp();
        ListView business = openTab(home, 2).findViewById(R.id.lvContent);
        waitFor("Business", () -> rows(business) >= 3);
        settle();
        assertEquals(3, rows(business));
        assertEquals("1002", row(business, 0).getiD());

        ListView news = openTab(home, 1).findViewById(R.id.lvContent);
        waitFor("first page", () -> rows(news) == 10);
        scrollToEnd(news);
        waitFor("second page", () -> rows(news) == 20);
        assertEquals("1001 1017", row(news, 0).getiD() + " " + row(news, 10).getiD());
        assertBannerRows(news, 5);

        // a podcast's row, reused for an article that is none, shows no audio marks
        int podcast = 0;
        while (!row(news, podcast).isPodcast()) podcast++;
        View reused = news.getAdapter().getView(podcast == 0 ? 1 : 0, news.getAdapter().getView(podcast, null, news), news);
        assertEquals(View.GONE, reused.findViewById(R.id.llAudio).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.llAudioBanner).getVisibility());
    }

    @Test
    public void pagingStopsPastTheLastPageAndRefreshStartsOver() throws Exception {
        HomeActivity home = startApp();
        View page = openTab(home, 1);
        ListView list = page.findViewById(R.id.lvContent);
        waitFor("first page", () -> rows(list) == 10);
        scrollToEnd(list);
        waitFor("second page", () -> rows(list) == 20);
        scrollToEnd(list);
        waitFor("last page", () -> rows(list) == 23 && list.getFooterViewsCount() == 0);
        scrollToEnd(list);
        waitFor("the empty page past the end", () -> list.getFooterViewsCount() == 1);
        waitFor("its answer", () -> list.getFooterViewsCount() == 0);
        scrollToEnd(list);
        settle();
        assertEquals(0, list.getFooterViewsCount()); // no more loading
        assertEquals(23, rows(list));

        HomeFeedTest.pull((SwipeRefreshLayout) page.findViewById(R.id.pullToRefresh));
        waitFor("the first page again", () -> rows(list) == 10);
        scrollToEnd(list);
        waitFor("paging again", () -> rows(list) == 20);
    }

    @Test
    public void unknownCategoryShowsTheErrorPanel() {
        JsonObject weather = new JsonObject();
        weather.addProperty("ID", 6);
        weather.addProperty("Name", "Weather");
        BackendServer.data().getAsJsonArray("Categories").add(weather);
        HomeActivity home = startApp();
        BackendServer.data().getAsJsonArray("Categories").remove(weather); // in master data only
        View page = openTab(home, 6);
        waitFor("error panel", () -> page.findViewById(R.id.llError).getVisibility() == View.VISIBLE);
    }

    @Test
    public void mostPopularListsThePopularArticlesWithBannersEveryFourthRowAndOpensOne() {
        HomeActivity home = startApp();
        HomeActivity.tvMostPopular.performClick();
        waitFor("most popular", () -> home.findViewById(R.id.lvMostpopular) != null
                && ((ListView) home.findViewById(R.id.lvMostpopular)).getCount() > 0);
        ListView list = home.findViewById(R.id.lvMostpopular);
        assertEquals(20, rows(list));
        assertEquals("1005 1001 1028 1013", row(list, 0).getiD() + " " + row(list, 1).getiD() + " "
                + row(list, 2).getiD() + " " + row(list, 3).getiD());
        assertBannerRows(list, 4);
        list.performItemClick(null, 3, 3);
        assertEquals("1013", follow(home, DetailActivity.class).getIntent().getStringExtra("idDetail"));
    }
}
