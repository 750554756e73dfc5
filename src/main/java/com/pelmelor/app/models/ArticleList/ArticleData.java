/*
 * Gson model for one page of an article listing: the "total" count and the "articles" array,
 * parsed into ArticleList items.
 */
package com.pelmelor.app.models.ArticleList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleData {

    @SerializedName("total")
    @Expose
    private Integer articleTotal;
    /**
     * Stays null when the JSON has no "articles" key, so callers get null rather than an empty
     * list.
     */
    @SerializedName("articles")
    @Expose
    private List<ArticleList> articleList = null;

    public List<ArticleList> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<ArticleList> articleList) {
        this.articleList = articleList;
    }

    public Integer getArticleTotal() {
        return articleTotal;
    }

    public void setArticleTotal(Integer articleTotal) {
        this.articleTotal = articleTotal;
    }

    @Override
    public String toString() {
        return "ArticleData{" +
                "articleList=" + articleList +
                ", articleTotal=" + articleTotal +
                '}';
    }
}
