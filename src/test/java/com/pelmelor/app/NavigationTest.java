/*
 * Walks every drawer item of the home screen in turn. After each click it checks that rlfragment's
 * fragment carries the item's tag, that the toolbar shows its title, and that only that item is
 * drawn in the selected color. The walk begins after a trip to SearchActivity and back. At the end
 * it checks that Back returns to the item opened before, and that Back from home finishes the
 * activity.
 */
package com.pelmelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.activity.SearchActivity;

import org.junit.Test;

public class NavigationTest extends AppTestBase {

    /** The drawer's fragments are tagged with their item's name. */
    private static boolean shown(HomeActivity home, int tag) {
        // Reads whatever fragment is in rlfragment now, not merely whether a tagged fragment was
        // ever added.
        return home.getString(tag).equals(home.getSupportFragmentManager().findFragmentById(R.id.rlfragment).getTag());
    }

    private static void assertOnly(HomeActivity home, TextView item, int title) {
        assertEquals(home.getString(title), HomeActivity.tvToolbarText.getText().toString());
        int selected = home.getResources().getColor(R.color.colorMenuLeftTextSelected);
        for (TextView tv : new TextView[] {HomeActivity.tvHome, HomeActivity.tvMostPopular, HomeActivity.tvSubscribe,
                HomeActivity.tvSetting, HomeActivity.tvFeedback, HomeActivity.tvAbout, HomeActivity.tvExchangeRate,
                HomeActivity.tvEvent}) {
            // The item's text labels a failing assert; the chosen item must be highlighted and
            // each of the other seven must not be.
            assertEquals(tv.getText() + " highlighted", tv == item, tv.getCurrentTextColor() == selected);
        }
    }

    @Test
    public void drawerItemsShowTheirFragmentsAndBackUnwinds() {
        HomeActivity home = startApp();
        HomeActivity.ivSearch.performClick();
        follow(home, SearchActivity.class);
        // Coming back from search, home must still show its home fragment with tvHome selected.
        waitFor("home", () -> shown(home, R.string.home));
        assertOnly(home, HomeActivity.tvHome, R.string.home_name);
        TextView[] items = {HomeActivity.tvMostPopular, HomeActivity.tvSubscribe, HomeActivity.tvSetting,
                HomeActivity.tvFeedback, HomeActivity.tvAbout, HomeActivity.tvEvent, HomeActivity.tvExchangeRate};
        int[] titles = {R.string.most_popular, R.string.subscribe, R.string.setting, R.string.feedBack,
                R.string.about, R.string.event, R.string.exchange_rate};
        // Clicks each item in array order, ending on tvExchangeRate, which the Back below leaves.
        for (int i = 0; i < items.length; i++) {
            int title = titles[i];
            items[i].performClick();
            waitFor(home.getString(title), () -> shown(home, title));
            assertOnly(home, items[i], title);
        }
        // Back from exchange rate shows events, the item opened just before it.
        home.onBackPressed();
        waitFor("events again", () -> shown(home, R.string.event));
        assertOnly(home, HomeActivity.tvEvent, R.string.event);
        HomeActivity.tvHome.performClick();
        waitFor("home again", () -> shown(home, R.string.home));
        assertOnly(home, HomeActivity.tvHome, R.string.home_name);
        assertEquals(View.VISIBLE, HomeActivity.ivSearch.getVisibility());
        // Back from the home fragment finishes the activity instead of returning to events.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
