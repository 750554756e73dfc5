package com.pelmelor.app.models.ArticleDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One tag of an article. Its name is also the keyword the tag list screen searches for.
 */
public class Tag {

    @SerializedName("Name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
