/*
 * Holds app-wide constants: API and GCM identifiers, screen title strings, timeout and delay
 * durations in milliseconds, and popup and process ids. The one non-final member is a static
 * Handler that any class can assign and read.
 */
package com.pelmelor.app.Untils;

import android.os.Handler;

public class Constants {
	// API
	public static final boolean IS_STAG = true;
	public static final String API_REGISTER_DEVICE = "RegisterGCMToken";


	public static final String TAG = "GNC-GMC";

	public static final boolean DEBUG_MODE = true;

	// GCM
	public static final String GCM_TYPE = "android";
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";



	public static final String ABOUT = "About";
	public static final String HOME = "Home";
	public static final String CONTACT = "Contact";
	public static final String FEEDBACK = "Feedback";
	public static final String SHARE = "Share";
	public static final String SHAREAR = "Share Article";
	public static final String SUBSCRIBE = "Subscribe";
	public static final String CATEGOGY = "Category";

	public static final String TAGLIST = "Tag list";
	public static final String SEARCH = "Search";
	public static final String SEARCHAR = "Search Article";
	public static final String SETTING = "Setting";
	public static final String EVENT = "Event";
	public static final String EXCHANGE = "Exchange Rate";
	public static final String NEW_DETAIL = "New detail";
	public static final String SEND = "Send";
	public static final String SUB = "Subscribe Newsletter";
	public static final String MOST_POPULAR = "Most popular";


	/**
	 * Socket timeout of 35000 ms (35 seconds), paired with the 15-second connection timeout below.
	 */
	public static final int DEFAULT_SOCKET_TIMEOUT = 35000;
	public static final int DEFAULT_CONNECTION_TIMEOUT = 15000;

	public static final int SPLASH_DISPLAY_TIME_MILLISECONDS = 0;
	public static final int UPDATE_LOCATION_TIME_MILLISECONDS = 15000;
	/**
	 * Written as seconds times 1000, so 1 * 1000 is 1000 ms and 15 * 1000 below is 15000 ms.
	 */
	public static final int REFRESH_DISPLAY_TIME_MILLISECONDS = 1 * 1000;
	public static final int CHECK_BOOKING_DISPLAY_TIME_MILLISECONDS = 15 * 1000;
	public static final int CHECK_COMING_BOOKING = 5 * 1000;
	public static final int TIMEOUT_IN_MILISECONDS = 5 * 1000;
	public static final int DELAY_SOUND_NEW_JOB = 0 * 1000;
	public static final int DELAY_SOUND_ACCEPTED = 1 * 1000;
	
	/**
	 * Not final and null until some code assigns it; every caller shares this one instance.
	 */
	public static Handler SELECT_FRAGMENT_HANDLER;
	
	public static final String NOTIFICATION_RESPONSE_BEHAVIOR_OBJECT = "notificationResponse";

	/**
	 * Popup ids and process ids use separate numbering: 1 means NO here but CONFIRM_YES as a
	 * process id, so compare each value only within its own group.
	 */
	public static final int ID_POPUP_CONFIRM_NO = 1;
	public static final int ID_POPUP_CONFIRM_YES = 2;

	public static final int ID_PROCESS_UPDATE = 0;
	public static final int ID_PROCESS_CONFIRM_YES = 1;
}
