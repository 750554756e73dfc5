package com.pelmelor.app.models.ArticleDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The category an article belongs to, as nested in article detail and related entries.
 */
public class CategoryDetail {

    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("Name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
