package com.pelmelor.app.models.MasterData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The latest published version of the app for one platform. When its version code is above the
 * installed one, the user is asked to update from url, or made to when force_update is set.
 */
public class AppVersion {

    @SerializedName("os_platform")
    @Expose
    private String os_platform;
    /**
     * Boxed, so a missing version_code or force_update stays null.
     */
    @SerializedName("version_code")
    @Expose
    private Integer version_code;
    @SerializedName("force_update")
    @Expose
    private Boolean force_update;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("message")
    @Expose
    private String message;

    public String getOs_platform() {
        return os_platform;
    }

    public Integer getVersion_code() {
        return version_code;
    }

    public Boolean getForce_update() {
        return force_update;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }
}
