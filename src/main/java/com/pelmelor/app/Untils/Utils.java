package com.pelmelor.app.Untils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Static helpers shared across the app: fonts from assets/fonts, the loading dialog, and a few
 * small conversions.
 */
public class Utils {

    private static final String FONT_LATO_LIGHT = "fonts/Lato-Light.ttf";
    private static final String FONT_LATO_REGULAR = "fonts/Lato-Regular.ttf";
    private static final String FONT_LATO_BOLD = "fonts/Lato-Bold.ttf";
    private static final String FONT_GOTHAM_BOOK = "fonts/Gotham-Book.ttf";
    private static final String FONT_GOTHAM_MEDIUM = "fonts/Gotham-Medium.ttf";
    private static final String FONT_GOTHAM_NARROW_BOOK = "fonts/Gotham-Narrow-Book.ttf";
    private static final String FONT_PRATA_REGULAR = "fonts/Prata-Regular.ttf";

    /**
     * Typefaces keyed by asset path. The fonts are set on every list row, so each file is read
     * from assets once and then shared.
     */
    private static final Hashtable<String, Typeface> fontCache = new Hashtable<>();

    /**
     * The one loading dialog on screen, or null. Kept here rather than per Context, because
     * callers may hide with a different Context object than the one they showed with.
     */
    private static ProgressDialog loadingDialog;

    public static Typeface getFontLatoLight(Context context) {
        return getFont(context, FONT_LATO_LIGHT);
    }

    public static Typeface getFontLatoRegular(Context context) {
        return getFont(context, FONT_LATO_REGULAR);
    }

    public static Typeface getFontLatoBold(Context context) {
        return getFont(context, FONT_LATO_BOLD);
    }

    public static Typeface getFontGothamBook(Context context) {
        return getFont(context, FONT_GOTHAM_BOOK);
    }

    public static Typeface getFontGothamMedium(Context context) {
        return getFont(context, FONT_GOTHAM_MEDIUM);
    }

    public static Typeface getFontGothamNarrowBook(Context context) {
        return getFont(context, FONT_GOTHAM_NARROW_BOOK);
    }

    public static Typeface getFontPrataRegular(Context context) {
        return getFont(context, FONT_PRATA_REGULAR);
    }

    /**
     * Loads the font through the application's assets, so the cache holds no Activity.
     */
    private static Typeface getFont(Context context, String path) {
        synchronized (fontCache) {
            Typeface typeface = fontCache.get(path);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
                fontCache.put(path, typeface);
            }
            return typeface;
        }
    }

    /**
     * Shows a spinner that can't be cancelled, until hideLoadingDialog is called. A dialog still
     * showing from an earlier call, possibly on another screen, is dismissed first, so there is
     * only ever one.
     */
    public static void showLoadingDialog(Context context) {
        hideLoadingDialog(context);
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Dismisses the dialog from showLoadingDialog. Does nothing when none is showing. The context
     * is not needed to find it, so any caller's context works.
     */
    public static void hideLoadingDialog(Context context) {
        if (loadingDialog == null) {
            return;
        }
        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The dialog's window was already gone with its activity.
            e.printStackTrace();
        }
        loadingDialog = null;
    }

    /**
     * True when the text is one or more digits and nothing else, e.g. "2" or "015"; false for
     * null, "", "-1" or "2a".
     */
    public static boolean isValidDigit(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * The installed versionCode of the package, or 0 when it is not installed.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(PackageManager packageManager, String packageName) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Formats a duration as minutes and seconds, e.g. 205000 gives "03:25"; from one hour on the
     * hours come first, e.g. 3723000 gives "1:02:03". Negative values count as 0.
     */
    public static String convertMillisecondsToDuration(int milliseconds) {
        int totalSeconds = Math.max(milliseconds, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
