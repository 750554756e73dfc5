/*
 * Holds one social link for an event as a name and a URL, read from the JSON keys Social_Name and
 * Social_Url. Event keeps a list of these, and both strings are stored unchecked.
 */
package com.pelmelor.app.models.Events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventUrlSocial {

    @Expose
    @SerializedName("Social_Name")
    private String social_Name;

    @Expose
    @SerializedName("Social_Url")
    private String social_Url;

    public String getSocial_Name() {
        return social_Name;
    }

    public void setSocial_Name(String social_Name) {
        this.social_Name = social_Name;
    }

    public String getSocial_Url() {
        return social_Url;
    }

    public void setSocial_Url(String social_Url) {
        this.social_Url = social_Url;
    }
}
