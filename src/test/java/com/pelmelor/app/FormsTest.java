/*
 * Drives the subscribe and feedback forms of the home screen end to end. Each test opens a form's
 * fragment from the drawer, types into its fields, presses its button and waits for the success or
 * error panel. It then checks both the screen and what BackendServer stored. type, value and send
 * all act on views inside the fragment view that openFromDrawer returns. A refusal is either the
 * backend rejecting the input, which leaves its stores unchanged, or a backend set failing, which
 * the form shows with its generic text.
 */
package com.pelmelor.app;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmelor.app.activity.HomeActivity;

import org.junit.Test;

import java.util.function.Supplier;

import backend.BackendServer;

public class FormsTest extends AppTestBase {

    /** Clicks a drawer item of the home screen; returns the view of the fragment it swaps in. */
    static View openFromDrawer(HomeActivity home, int title, Supplier<TextView> item) {
        // The fragment is looked up by a tag equal to the drawer item's title string, so the title
        // resource is also the lookup key.
        String tag = home.getString(title);
        item.get().performClick();
        // The fragment and its view need not exist yet when performClick returns, so it waits for
        // both; reading earlier would give a null view.
        waitFor(tag, () -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Replaces the whole text of the EditText with this id; a view of another type makes the cast
     * throw.
     */
    private static void type(View form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    /**
     * Works for EditText fields too, since EditText is a TextView.
     */
    private static String value(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the button and waits until the given panel is visible; the panel's resource entry
     * name serves as the wait's label.
     */
    private static void send(View form, int button, int panel) {
        form.findViewById(button).performClick();
        waitFor(form.getResources().getResourceEntryName(panel), () -> form.findViewById(panel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void subscribeKeepsTheEntryAndARefusalShowsTheBackendsMessage() {
        View form = openFromDrawer(startApp(), R.string.subscribe, () -> HomeActivity.tvSubscribe);
        type(form, R.id.txtFistName, "Ada");
        type(form, R.id.txtLastName, "Lovelace");
        type(form, R.id.txtEmail, "ada@example.org");
        // A valid entry shows llSubSuccess, hides the form and is stored once, printed as a
        // one-element JSON array with the keys the app sends.
        send(form, R.id.btnSub, R.id.llSubSuccess);
        assertEquals(View.GONE, form.findViewById(R.id.llSub).getVisibility());
        assertEquals("[{\"FirstName\":\"Ada\",\"LastName\":\"Lovelace\",\"Email\":\"ada@example.org\"}]",
                BackendServer.subscriptions().toString());
        // Continue brings the form back with every field emptied.
        form.findViewById(R.id.btnContinue).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.llSub).getVisibility());
        assertEquals("", value(form, R.id.txtFistName) + value(form, R.id.txtLastName) + value(form, R.id.txtEmail));

        type(form, R.id.txtFistName, "Bob");
        type(form, R.id.txtLastName, "Marley");
        // An address without an at sign is refused: the backend's message fills tvContentOops and
        // nothing is stored, so the count stays 1.
        type(form, R.id.txtEmail, "bob-at-example");
        send(form, R.id.btnSub, R.id.llOops);
        assertEquals("Invalid email address", value(form, R.id.tvContentOops));
        assertEquals(1, BackendServer.subscriptions().size());
        // Try again, unlike Continue, keeps what was typed so the entry can be corrected.
        form.findViewById(R.id.btnTryAgain).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.llSub).getVisibility());
        assertEquals("BobMarleybob-at-example", value(form, R.id.txtFistName) + value(form, R.id.txtLastName) + value(form, R.id.txtEmail));

        BackendServer.setFailing(true); // an HTTP error, without the backend's answer
        // With no message from the backend, the panel falls back to the oops_content string.
        send(form, R.id.btnSub, R.id.llOops);
        assertEquals(form.getResources().getString(R.string.oops_content), value(form, R.id.tvContentOops));
    }

    @Test
    public void feedbackKeepsTheMessageAndARefusalShowsOops() {
        View form = openFromDrawer(startApp(), R.string.feedBack, () -> HomeActivity.tvFeedback);
        type(form, R.id.txtFeedbackContent, "More podcasts");
        type(form, R.id.txtFeedbackPhone, "+1 555 0199");
        type(form, R.id.txtFeedbackEmail, "reader@example.org");
        send(form, R.id.btnSend, R.id.llSuccess);
        assertEquals("[{\"Content\":\"More podcasts\",\"ContactNo\":\"+1 555 0199\",\"Email\":\"reader@example.org\"}]",
                BackendServer.feedbacks().toString());
        form.findViewById(R.id.btnContinue).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.llEnterComment).getVisibility());
        // Only content and phone are checked empty after Continue; the email field is left
        // unchecked.
        assertEquals("", value(form, R.id.txtFeedbackContent) + value(form, R.id.txtFeedbackPhone));

        type(form, R.id.txtFeedbackContent, "Again");
        // Content and email are retyped while the phone stays empty; "nobody" is refused, so the
        // store still holds one entry.
        type(form, R.id.txtFeedbackEmail, "nobody");
        send(form, R.id.btnSend, R.id.llOops);
        assertEquals(1, BackendServer.feedbacks().size());
        form.findViewById(R.id.btnTryAgain).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.llEnterComment).getVisibility());
        // Try again keeps the refused email in its field.
        assertEquals("nobody", value(form, R.id.txtFeedbackEmail));
    }
}
