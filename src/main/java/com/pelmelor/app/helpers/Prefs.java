/*
 * Keeps a few app settings and a cached master-data object in one private SharedPreferences file,
 * obtained through the Pelmelor singleton. Each setter writes at once with commit, and each getter
 * reads back with a fixed default. Master data is stored as a Gson JSON string: passing null
 * stores an empty string, and an empty string reads back as null.
 */
package com.pelmelor.app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmelor.app.Pelmelor;
import com.pelmelor.app.models.MasterData.MasterDataRoot;
import com.google.gson.Gson;

public class Prefs {


    private static final String PREFERENCES_NOTI = "pref.noti";
    private static final String PREFERENCES_DEVICE_ID = "pref.deviceid";
    private static final String PREFERENCES_COUNTRYCODE = "pref.countrycode";

    private static final String PREFERENCES_NUMNOTIFI_APPCLOSE = "pref.numnotifiappclose";

    /**
     * This is the name of the preferences file itself, not a key; every key above and
     * PREFERENCES_MASTER_DATA_VALUE live inside this one file.
     */
    private static final String PREFERENCES_MASTER_DATA = "prefmasterdata";
    private static final String PREFERENCES_MASTER_DATA_VALUE = "pref.masterdatavalue";

    /**
     * Looks the file up again on every call through Pelmelor.getInstance(), so that instance must
     * already exist before any method here runs.
     */
    private static SharedPreferences getPrefs() {
        return Pelmelor.getInstance().getSharedPreferences(PREFERENCES_MASTER_DATA, Context.MODE_PRIVATE);
    }

    public static void setDeviceID(String deviceid) {
        // commit() writes synchronously, so the value is on disk before this returns, but it
        // blocks the calling thread while it writes.
        getPrefs().edit().putString(PREFERENCES_DEVICE_ID, deviceid).commit();
    }

    public static String getDeviceID() {
        return getPrefs().getString(PREFERENCES_DEVICE_ID, "");
    }

    public static void setCountryCode(String countrycode) {
        getPrefs().edit().putString(PREFERENCES_COUNTRYCODE, countrycode).commit();
    }

    public static String getCountryCode() {
        // Falls back to "VN" only when the key was never written; a stored empty string is
        // returned as it is.
        return getPrefs().getString(PREFERENCES_COUNTRYCODE, "VN");
    }
    public static void setNumNotificationAppClose(int numNoti) {
        getPrefs().edit().putInt(PREFERENCES_NUMNOTIFI_APPCLOSE, numNoti).commit();
    }
    public static int getNumNotificationAppClose() {
        return getPrefs().getInt(PREFERENCES_NUMNOTIFI_APPCLOSE, 0);
    }
    public static void setNotifi(int notifi) {
        getPrefs().edit().putInt(PREFERENCES_NOTI, notifi).commit();
    }
    public static int getNotifi() {
        return getPrefs().getInt(PREFERENCES_NOTI, 0);
    }
    public static MasterDataRoot getPreferencesMasterData() {
        // An empty string means the value was never set or was cleared by
        // setPreferencesMasterData(null); both cases return null instead of parsing.
        String str = getPrefs().getString(PREFERENCES_MASTER_DATA_VALUE, "");
        if (!str.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            return gson.fromJson(str, MasterDataRoot.class);
        } else {
            return null;
        }

    }
    /**
     * Serialises with a fresh Gson; null is stored as "" rather than removing the key, so
     * getPreferencesMasterData then returns null.
     */
    public static void setPreferencesMasterData(MasterDataRoot masterDataRoot) {
        if (masterDataRoot != null) {
            Gson gson = new Gson();
            String json = gson.toJson(masterDataRoot);
            getPrefs().edit().putString(PREFERENCES_MASTER_DATA_VALUE, json).commit();
        } else {
            getPrefs().edit().putString(PREFERENCES_MASTER_DATA_VALUE, "").commit();
        }
    }

}
