package com.pelmelor.app.models.DeviceId;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to the posting endpoints (subscribe, feedback and the device calls). ErrorCode 0 with the
 * message "Success" means the request was accepted.
 */
public class Reponse {

    /**
     * Primitive, so a missing ErrorCode reads as 0.
     */
    @SerializedName("ErrorCode")
    @Expose
    private int errorCode;
    @SerializedName("Message")
    @Expose
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Reponse{" +
                "errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
