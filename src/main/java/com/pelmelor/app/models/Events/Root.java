package com.pelmelor.app.models.Events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the event list and event detail endpoints. The list fills Data's events and total;
 * the detail fills its Event_Detail.
 */
public class Root {

    @SerializedName("ErrorCode")
    @Expose
    private int errorCode;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Data")
    @Expose
    private Data data;

    public int getErrorCode() {
        return errorCode;
    }

    public Data getData() {
        return data;
    }
}
