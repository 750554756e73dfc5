/*
 * Names the local broadcast sent when token registration finishes.
 */
package com.pelmelor.app.gcm;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
