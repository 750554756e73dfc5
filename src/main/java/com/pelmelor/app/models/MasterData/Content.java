package com.pelmelor.app.models.MasterData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A static content page, such as "About Us" or "Contact", found by its name. ApiGetContent is
 * the URL of the page to show.
 */
public class Content {

    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("ApiGetContent")
    @Expose
    private String apiGetContent;

    public String getName() {
        return name;
    }

    public String getApiGetContent() {
        return apiGetContent;
    }
}
