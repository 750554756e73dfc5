/*
 * Launches other screens or apps from a link or ID: a share chooser for plain text, a view intent
 * for a web address, and the two detail screens. Each method does nothing unless both the context
 * and the string are non-null and the string is non-empty.
 */
package com.pelmelor.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelmelor.app.activity.DetailActivity;
import com.pelmelor.app.activity.EventDetailActivity;

public class Share {
    public static void Share(Context context, String link) {
        if (link != null && !link.isEmpty() && context != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, link);
            // The text/plain type lets the chooser offer every app that accepts shared text.
            sendIntent.setType("text/plain");
            context.startActivity(Intent.createChooser(sendIntent, "Your Chooser Title"));
            Pelmelor.sendEvent("Share Article", "Share", "");
        }
    }

    public static void linkWeb(Context context, String link) {
        if (link != null && !link.isEmpty() && context != null) {
            Uri webpage = Uri.parse(link);
            // A link that no installed app can view, such as one without a scheme, opens nothing.
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing handler is only logged; the caller gets no signal that nothing opened.
                e.printStackTrace();
            }
        }
    }

    public static void detail(Context context, String id) {
        if (id != null && !id.isEmpty() && context != null) {
            Intent intent = new Intent(context, DetailActivity.class);
            // Both detail screens receive the ID under the same key, idDetail.
            intent.putExtra("idDetail",id);
            context.startActivity(intent);
        }
    }
    public static void eventDetail(Context context, String id) {
        if (id != null && !id.isEmpty() && context != null) {
            Intent intent = new Intent(context, EventDetailActivity.class);
            intent.putExtra("idDetail",id);
            context.startActivity(intent);
        }
    }
}
