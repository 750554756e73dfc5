package com.pelmelor.app.models.ArticleDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "Data" object of the article detail response.
 */
public class DetailData {

    @SerializedName("Article")
    @Expose
    private DetailArticle article;
    /**
     * Both lists stay null when their key is missing from the response.
     */
    @SerializedName("Relateds")
    @Expose
    private List<Related> relateds = null;
    @SerializedName("Tags")
    @Expose
    private List<Tag> tags = null;

    public DetailArticle getArticle() {
        return article;
    }

    public List<Related> getRelateds() {
        return relateds;
    }

    public List<Tag> getTags() {
        return tags;
    }
}
