package com.pelmelor.app.models.MasterData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Emergency notice. While status is true the app shows message instead of starting, and its
 * button opens redirect.
 */
public class Emergency {

    /**
     * Primitive, so a missing status reads as false.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("redirect")
    @Expose
    private String redirect;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getRedirect() {
        return redirect;
    }
}
