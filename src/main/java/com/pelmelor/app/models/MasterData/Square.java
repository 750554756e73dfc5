package com.pelmelor.app.models.MasterData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A square banner, shown between the home categories and on the article detail screen. Image is the picture's URL and LinkToSite the page a tap opens.
 */
public class Square {

    @SerializedName("Image")
    @Expose
    private String image;
    @SerializedName("LinkToSite")
    @Expose
    private String linkToSite;

    public String getImage() {
        return image;
    }

    public String getLinkToSite() {
        return linkToSite;
    }
}
