/*
 * Holds a push notification token and a device type as two mutable strings. Both are set at
 * construction and can be read or replaced through getters and setters, and nothing is checked, so
 * null is kept as given.
 */
package com.pelmelor.app.models.DeviceId;

public class registerDevice {

    private String push_notification_token;

    private String device_type;

    public registerDevice(String push_notification_token, String device_type) {
        this.push_notification_token = push_notification_token;
        this.device_type = device_type;
    }


    public String getPush_notification_token() {
        return push_notification_token;
    }

    public void setPush_notification_token(String push_notification_token) {
        this.push_notification_token = push_notification_token;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
