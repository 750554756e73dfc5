package com.pelmelor.app.models.MasterData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Master data response, loaded at start-up and kept in Prefs as Gson JSON, so every field here
 * must survive a toJson/fromJson round trip.
 */
public class MasterDataRoot {

    @SerializedName("ErrorCode")
    @Expose
    private int errorCode;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Data")
    @Expose
    private MasterData data;

    public MasterData getData() {
        return data;
    }
}
