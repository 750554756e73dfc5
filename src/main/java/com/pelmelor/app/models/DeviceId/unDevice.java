/*
 * Carries only a push notification token, set in the constructor and changed by its setter. Unlike
 * registerDevice, it has no device type field.
 */
package com.pelmelor.app.models.DeviceId;

public class unDevice {

    private String push_notification_token;

    public unDevice(String push_notification_token) {
        this.push_notification_token = push_notification_token;
    }

    public String getPush_notification_token() {
        return push_notification_token;
    }

    public void setPush_notification_token(String push_notification_token) {
        this.push_notification_token = push_notification_token;
    }


}
