/*
 * Checks paging on the tag-list and search screens against BackendServer. Each list first shows
 * ten article rows, loads the next page when scrolled to its last row, and opens DetailActivity
 * with the clicked row's article id. ids counts only ArticleList rows, so a loading footer never
 * changes the row counts being waited for. Search is also checked for clearing, cancelling, a
 * failing next page and a keyword with no hits.
 */
package com.pelmelor.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.pelmelor.app.activity.DetailActivity;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.activity.SearchActivity;
import com.pelmelor.app.activity.TagListActivity;
import com.pelmelor.app.models.ArticleList.ArticleList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

public class TagAndSearchTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The article ids of the list's rows (the loading footer is no article). */
    private static List<String> ids(ListView lv) {
        // When a ListView has a footer, its adapter wraps the list's own adapter, and the footer's
        // item is not an ArticleList, so only ArticleList items are counted.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof ArticleList) out.add(((ArticleList) lv.getAdapter().getItem(i)).getID());
        }
        return out;
    }

    /** Scrolls to the last row, as a reader reaching the end does, and waits for the next page. */
    private static void scrollToEndFor(ListView lv, int rows) {
        // Selects the last adapter position, which may be the footer, and then waits for the exact
        // row count.
        lv.setSelection(lv.getAdapter().getCount() - 1);
        waitFor(rows + " rows", () -> ids(lv).size() == rows);
    }

    @Test
    public void tagListPagesTheTagsArticlesOpensOneAndGoesBack() throws Exception {
        // Adds the tag to every article in the live data before the app starts, so every article
        // carries it and the tag list spans several pages.
        for (JsonElement a : BackendServer.data().getAsJsonArray("Articles")) {
            a.getAsJsonObject().getAsJsonArray("Tags").add("Harbour");
        }
        startApp(); // then as a tag of an article opens it
        TagListActivity tags = launch(TagListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class).putExtra("keyword", "Harbour"));
        ListView lv = tags.findViewById(R.id.lvReleted);
        // The first page holds ten rows.
        waitFor("the first page", () -> ids(lv).size() == 10);
        assertEquals("Harbour", text(tags, R.id.toolbar_title));
        scrollOnWhileLoading(tags, tags, lv);
        // Thirty rows are three pages of ten.
        scrollToEndFor(lv, 30);
        // Position and id 29 select the last row, and the started DetailActivity must carry that
        // row's article id.
        lv.performItemClick(null, 29, 29);
        assertEquals(ids(lv).get(29), follow(tags, DetailActivity.class).getIntent().getStringExtra("idDetail"));
        // The home button finishes the tag list.
        tags.findViewById(R.id.ivHome).performClick();
        assertTrue(tags.isFinishing());
    }

    private SearchActivity search(String keyword) {
        // Opens search from a freshly started home screen and submits the keyword through the IME
        // search action, as the keyboard's search key does.
        HomeActivity home = startApp();
        home.findViewById(R.id.ivSearch).performClick();
        SearchActivity search = follow(home, SearchActivity.class);
        EditText field = search.findViewById(R.id.txtSearch);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void searchShowsResultsPagesOpensClearsAndCancels() throws Exception {
        SearchActivity search = search("the");
        ListView lv = search.findViewById(R.id.lvSearch);
        waitFor("results", () -> ids(lv).size() == 10);
        // In the data, 27 articles contain "the" in their title, description or tags, and the
        // header must show that total.
        assertEquals("27 result(s) for", text(search, R.id.tvResult1));
        assertEquals("the", text(search, R.id.tvKey1));
        scrollOnWhileLoading(search, search, lv);
        // Twenty-seven rows are pages of 10, 10 and 7.
        scrollToEndFor(lv, 27);
        lv.performItemClick(null, 26, 26);
        assertEquals(ids(lv).get(26), follow(search, DetailActivity.class).getIntent().getStringExtra("idDetail"));

        // The delete button must clear the field and then hide itself.
        search.findViewById(R.id.rlDelete).performClick();
        assertEquals("", text(search, R.id.txtSearch));
        assertEquals(View.GONE, search.findViewById(R.id.rlDelete).getVisibility());
        search.findViewById(R.id.tvCancel).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchPageThatFailsEndsItsLoadingRowAndPaging() {
        SearchActivity search = search("the");
        ListView lv = search.findViewById(R.id.lvSearch);
        waitFor("results", () -> ids(lv).size() == 10);
        // With every API call failing, scrolling to the end must first show the loading footer and
        // then remove it when the page fails, showing the error panel.
        BackendServer.setFailing(true);
        lv.setSelection(lv.getAdapter().getCount() - 1);
        waitFor("the loading row", () -> lv.getFooterViewsCount() == 1);
        waitFor("the failure", () -> lv.getFooterViewsCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.llError).getVisibility());
        // Bringing the end of the list into view again must not start another load, so no footer
        // may return within half a second.
        layOutAtEnd(lv);
        settle(500);
        assertEquals(0, lv.getFooterViewsCount());
    }

    @Test
    public void searchWithoutResultsShowsTheNoResultPanel() {
        // No title, description or tag contains this keyword, so the list is hidden and the
        // no-result panel shows the keyword.
        SearchActivity search = search("zeppelin");
        waitFor("the no-result panel", () -> search.findViewById(R.id.rlResult).getVisibility() == View.VISIBLE);
        assertEquals("zeppelin", text(search, R.id.tvKey));
        assertEquals(View.GONE, search.findViewById(R.id.lvSearch).getVisibility());
    }
}
