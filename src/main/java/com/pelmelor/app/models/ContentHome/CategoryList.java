package com.pelmelor.app.models.ContentHome;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One category of the home page with the articles listed under it.
 */
public class CategoryList {

    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Articles")
    @Expose
    private List<Article> articles = null;

    public String getName() {
        return name;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
