package com.pelmelor.app.models.Events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One picture of an event's gallery, given by its URL.
 */
public class EventGallery {

    @Expose
    @SerializedName("Image")
    private String image;

    public String getImage() {
        return image;
    }
}
