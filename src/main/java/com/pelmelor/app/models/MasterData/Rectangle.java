package com.pelmelor.app.models.MasterData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A rectangle banner, shown among the rows of the article lists. Image is the picture's URL and LinkToSite the page a tap opens.
 */
public class Rectangle {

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
