// A stand-in for Google Play services' GoogleApiAvailability (play-services-base), used here
// because that library is not served by Maven Central. It answers from the device's real package
// state: whether Play services' package is installed (and enabled), and offers a dialog leading
// to its store page.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class GoogleApiAvailability {
    private static final String TAG = "GoogleApiAvailability";
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * SUCCESS when the Play services package is installed, SERVICE_DISABLED when it is installed
     * but disabled, SERVICE_MISSING when it is not installed.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
        if (info == null) {
            return ConnectionResult.SERVICE_MISSING;
        }
        if (info.applicationInfo != null && !info.applicationInfo.enabled) {
            return ConnectionResult.SERVICE_DISABLED;
        }
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
                return true;
            default:
                return false;
        }
    }

    /**
     * A dialog explaining the problem whose button opens the Play services store page with
     * startActivityForResult(requestCode); null for an error the user can't resolve.
     */
    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode) {
        if (!isUserResolvableError(errorCode)) {
            return null;
        }
        String title;
        String message;
        String button;
        switch (errorCode) {
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                title = "Update Google Play services";
                message = "This app won't run unless you update Google Play services.";
                button = "Update";
                break;
            case ConnectionResult.SERVICE_DISABLED:
                title = "Enable Google Play services";
                message = "This app won't work unless you enable Google Play services.";
                button = "Enable";
                break;
            default:
                title = "Get Google Play services";
                message = "This app won't run without Google Play services, which are missing from your device.";
                button = "Get Google Play services";
                break;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, (dialog, which) -> openStorePage(activity, requestCode))
                .create();
    }

    private static void openStorePage(Activity activity, int requestCode) {
        Intent market = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + PLAY_SERVICES_PACKAGE));
        market.setPackage(PLAY_STORE_PACKAGE);
        try {
            activity.startActivityForResult(market, requestCode);
            return;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Play Store not available, falling back to the web store page");
        }
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + PLAY_SERVICES_PACKAGE));
        try {
            activity.startActivityForResult(web, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No activity can open the Google Play services store page", e);
        }
    }
}
