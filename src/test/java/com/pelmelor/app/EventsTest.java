/*
 * Tests the events list on the home screen and EventDetailActivity. The list is a RecyclerView
 * fetched ten at a time, and laying it out at a position is what asks for the next page. A detail
 * screen is opened by event alias. Its texts, gallery, HTML and its social, call, mail, web and
 * calendar intents are compared with the backend's JSON. The failure cases set BackendServer
 * failing, expect the connection-timeout DialogConfirmOK, and check that no ProgressDialog is left
 * showing.
 */
package com.pelmelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.pelmelor.app.activity.EventDetailActivity;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.dialog.DialogConfirmOK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import backend.BackendServer;

public class EventsTest extends AppTestBase {

    /** RecyclerView tells its View.OnScrollChangeListener as it lays out. */
    private static void scrollTo(RecyclerView list, int position) {
        // The fixed 480 by 800 size gives the list a viewport, so the scroll position takes effect
        // during this layout pass.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private EventDetailActivity open(String alias) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class);
        // The alias travels in the idDetail extra, the same extra a row of the events list fills.
        return launch(EventDetailActivity.class, intent.putExtra("idDetail", alias));
    }

    private static boolean shown(EventDetailActivity a) {
        // isShown holds only when rlMain and all its ancestors are visible, so an event that never
        // loads leaves it false.
        return a.findViewById(R.id.rlMain).isShown();
    }

    private static Intent click(EventDetailActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void eventsArePagedTenAtATimeAndARowOpensItsEvent() {
        HomeActivity home = startApp();
        HomeActivity.tvEvent.performClick();
        waitFor("events", () -> home.findViewById(R.id.rwEvent) != null
                && ((RecyclerView) home.findViewById(R.id.rwEvent)).getAdapter().getItemCount() > 0);
        RecyclerView list = home.findViewById(R.id.rwEvent);
        assertEquals(10, list.getAdapter().getItemCount());
        scrollTo(list, 9);
        // Laying out at the tenth row, position 9, asks for page two, which brings the last three
        // of the 13 events.
        waitFor("all 13 events", () -> list.getAdapter().getItemCount() == 13);
        // This is the latest dialog before scrolling further. Another page request would replace
        // it with a new loading dialog.
        Object loading = ShadowDialog.getLatestDialog();
        scrollTo(list, 12);
        assertSame("no load past the last page", loading, ShadowDialog.getLatestDialog());

        scrollTo(list, 0);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The description's sentences are expected joined with no space, as the row shows them.
        // The date range and the hours share one text, split by a newline.
        assertEquals(List.of("Pelmelor Spring Book Fair", "Three days of readings, signings and second-hand stalls."
                + "Children under 12 enter free.Tickets are sold at the door.",
                "Mar 05, 2027 to Mar 07, 2027\n10:00 AM - 06:00 PM"), texts(row));
        // Picasso delivers after a delay of the simulated clock
        waitFor("first gallery image", () -> {
            // Each round moves the main looper's clock on 100 ms, so work posted with a delay
            // becomes due and runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) row.findViewById(R.id.ivEvent)).getDrawable() != null;
        });
        row.performClick();
        // A row opens its event by alias, not by a numeric ID.
        assertEquals("pelmelor-spring-book-fair",
                follow(home, EventDetailActivity.class).getIntent().getStringExtra("idDetail"));
    }

    @Test
    public void detailShowsTheEventAndItsActions() {
        EventDetailActivity a = open("pelmelor-spring-book-fair");
        waitFor("the event", () -> shown(a));
        // Texts inside rlMain only, in tree order, from the event's name down to its hours.
        assertEquals(List.of("Pelmelor Spring Book Fair", "Culture", "Central Library Hall",
                "Mar 05, 2027 to Mar 07, 2027", "10:00 AM - 06:00 PM"), texts(a.findViewById(R.id.rlMain)));
        // The gallery is the ViewPager that is cvBanner's first child, and it holds three images
        // here.
        assertEquals(3, ((ViewPager) ((ViewGroup) a.findViewById(R.id.cvBanner)).getChildAt(0)).getAdapter().getCount());
        // In the WebView's HTML a line break in the description becomes <br />, while the list row
        // shows the sentences joined.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data
                .contains("stalls.<br />Children under 12"));
        List<String> opened = new ArrayList<>();
        for (int id : new int[] {R.id.ivFacebook, R.id.ivInstagram, R.id.ivCall, R.id.ivEmail, R.id.ivPopup}) {
            Intent intent = click(a, id);
            // Each icon starts one intent. Dropping the android.intent.action. prefix makes the
            // actions read VIEW, DIAL and SENDTO.
            opened.add(intent.getAction().replace("android.intent.action.", "") + " " + intent.getDataString());
        }
        assertEquals(List.of("VIEW https://facebook.example/bookfair", "VIEW https://instagram.example/bookfair",
                "DIAL tel:+1 555 0111", "SENDTO mailto:pelmelor@events.pelmelor.example",
                "VIEW https://pelmelor.example/events/pelmelor-spring-book-fair"), opened);

        // a yearly all-day entry from the first day through the last
        Intent entry = click(a, R.id.ivCalendar);
        // GregorianCalendar counts months from 0, so 2 is March. The end is midnight after the
        // last day: Mar 8 for a fair that ends Mar 7.
        assertEquals(List.of(Intent.ACTION_EDIT, "vnd.android.cursor.item/event", "Pelmelor Spring Book Fair",
                new GregorianCalendar(2027, 2, 5).getTimeInMillis(), new GregorianCalendar(2027, 2, 8).getTimeInMillis(),
                true, "FREQ=YEARLY"), List.of(entry.getAction(), entry.getType(), entry.getStringExtra("title"),
                entry.getLongExtra("beginTime", 0), entry.getLongExtra("endTime", 0),
                entry.getBooleanExtra("allDay", false), entry.getStringExtra("rrule")));
        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void socialIconsShowForTheLinksTheEventHasAndAnUnknownAliasStaysHidden() {
        EventDetailActivity unknown = open("nope");
        // The three aliases cover the link cases: the first event has only Facebook, the second
        // only Instagram, the third neither.
        EventDetailActivity[] screens = {open("harbour-run-10k"), open("mountain-trails-weekend"), open("startup-pitch-night")};
        waitFor("the events", () -> shown(screens[0]) && shown(screens[1]) && shown(screens[2]));
        List<String> icons = new ArrayList<>();
        for (EventDetailActivity a : screens) {
            icons.add(a.findViewById(R.id.ivFacebook).isShown() + " " + a.findViewById(R.id.ivInstagram).isShown());
        }
        assertEquals(List.of("true false", "false true", "false false"), icons);
        // No event has this alias, so its screen stays hidden even after the others have loaded.
        assertFalse(shown(unknown));
    }

    @Test
    public void aFailedEventsPageShowsTheErrorAndTheNextScrollAsksAgain() {
        HomeActivity home = startApp();
        HomeActivity.tvEvent.performClick();
        // Waits for exactly ten events, so the failure set below hits the request for page two.
        waitFor("events", () -> home.findViewById(R.id.rwEvent) != null
                && ((RecyclerView) home.findViewById(R.id.rwEvent)).getAdapter().getItemCount() == 10);
        RecyclerView list = home.findViewById(R.id.rwEvent);
        BackendServer.setFailing(true);
        // The page-two request fails. The error dialog appears, and the loading dialog must
        // already be gone.
        scrollTo(list, 9);
        waitFor("the error", () -> ShadowDialog.getLatestDialog() instanceof DialogConfirmOK);
        assertFalse(loading());
        BackendServer.setFailing(false);
        // Going back to the top and down again is a new scroll to the end. It asks for page two
        // again, which now arrives.
        scrollTo(list, 0);
        scrollTo(list, 9);
        waitFor("the last events", () -> list.getAdapter().getItemCount() == 13);
    }

    private static boolean loading() {
        // Only a ProgressDialog still showing counts; dismissed ones stay in the shown list but
        // are ignored.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void oneDayEventGoesToTheCalendarAndAnUnknownOrFailedEventEndsTheLoading() {
        // Gives this run a single date with no range, so its entry covers one day, Mar 14 up to
        // midnight starting Mar 15.
        for (JsonElement e : BackendServer.data().getAsJsonArray("Events")) {
            if (e.getAsJsonObject().get("Event_Alias").getAsString().equals("harbour-run-10k")) {
                e.getAsJsonObject().addProperty("Event_Date_Range", "Mar 14, 2027");
            }
        }
        EventDetailActivity a = open("harbour-run-10k");
        waitFor("the event", () -> shown(a));
        Intent entry = click(a, R.id.ivCalendar);
        assertEquals(List.of(new GregorianCalendar(2027, 2, 14).getTimeInMillis(), new GregorianCalendar(2027, 2, 15).getTimeInMillis()),
                List.of(entry.getLongExtra("beginTime", 0), entry.getLongExtra("endTime", 0)));

        open("nope");
        // An unknown alias must still dismiss the loading dialog once its answer arrives.
        waitFor("the answer", () -> !loading());
        BackendServer.setFailing(true);
        // With the backend failing, the load must end in the timeout dialog and leave no loading
        // dialog showing.
        open("harbour-run-10k");
        waitFor("the error", () -> ShadowDialog.getLatestDialog() instanceof DialogConfirmOK);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_connection_timeout),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblMessage)).getText().toString());
        assertFalse(loading());
    }
}
