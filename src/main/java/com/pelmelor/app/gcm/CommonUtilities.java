package com.pelmelor.app.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Shared constants and a helper for the messaging classes.
 */
public final class CommonUtilities {

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";
	
	// Firebase sender id used to register the device for cloud messaging.
	public static final String SENDER_ID = "YOUR_SENDER_ID";
	
	public static final String TAG = "GNC-GMC-GCM";
    
    public static final String SERVER_URL = "RegisterGCMToken";
    
    /**
     * Must stay identical to the action used by whatever receiver displays messages, or the
     * broadcast matches nothing.
     */
    public static final String DISPLAY_MESSAGE_ACTION ="com.ebizity.pelmelor.DISPLAY_MESSAGE";
    
    public static final String DISPLAY_NOTIFICATION_ACTION ="com.ebizity.pelmelor.DISPLAY_NOTIFICATION";
    
    public static final String EXTRA_NOTIFICATION = "notification"; 
	
	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		// The text travels as the EXTRA_MESSAGE extra of this action.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
