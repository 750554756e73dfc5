/*
 * Pairs an old and a new push notification token with a device type, so one object can describe
 * replacing one token with another. All three are plain strings, stored exactly as the constructor
 * receives them.
 */
package com.pelmelor.app.models.DeviceId;

public class updateDevice {

    private String push_notification_token_old;

    private String push_notification_token_new;

    private String device_type;

    /**
     * Argument order matters: old token, then new token, then device type. Swapping the first two
     * strings still compiles but reverses the replacement.
     */
    public updateDevice(String push_notification_token_old, String push_notification_token_new, String device_type) {
        this.push_notification_token_old = push_notification_token_old;
        this.push_notification_token_new = push_notification_token_new;
        this.device_type = device_type;
    }


    public String getPush_notification_token_old() {
        return push_notification_token_old;
    }

    public void setPush_notification_token_old(String push_notification_token_old) {
        this.push_notification_token_old = push_notification_token_old;
    }

    public String getPush_notification_token_new() {
        return push_notification_token_new;
    }

    public void setPush_notification_token_new(String push_notification_token_new) {
        this.push_notification_token_new = push_notification_token_new;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
