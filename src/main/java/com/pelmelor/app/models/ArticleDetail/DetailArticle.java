/*
 * Gson fills each private field from the JSON key named in its SerializedName, and the getters
 * return those values unchanged, except the view-count text, which falls back to "0". The category
 * arrives as a nested CategoryDetail object.
 */
package com.pelmelor.app.models.ArticleDetail;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The full article of the detail response. Content is the article body as HTML, and a podcast
 * article also carries the URL of its audio.
 */
public class DetailArticle {

    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Alias")
    @Expose
    private String alias;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Content")
    @Expose
    private String content;
    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("UpdatedOn")
    @Expose
    private String updatedOn;
    /**
     * Boxed, so a missing TotalViews stays null rather than reading as 0.
     */
    @SerializedName("TotalViews")
    @Expose
    private Integer totalViews;
    @SerializedName("TotalViewText")
    @Expose
    private String totalViewText;
    @SerializedName("UrlFromSite")
    @Expose
    private String urlFromSite;
    /**
     * Primitive, so a missing is_podcast reads as false.
     */
    @SerializedName("is_podcast")
    @Expose
    private boolean isPodcast;
    @SerializedName("PodcastUrl")
    @Expose
    private String podcastUrl;
    /**
     * Parsed from a nested JSON object; stays null when the key is missing.
     */
    @SerializedName("Category")
    @Expose
    private CategoryDetail category;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public String getTotalViewText() {
        // TextUtils.isEmpty is true for null and for "", so both give "0"; any other text, even "
        // ", is returned as it is.
        if (totalViewText == null || TextUtils.isEmpty(totalViewText)){
            return  "0";
        }
        return totalViewText;
    }

    public String getUrlFromSite() {
        return urlFromSite;
    }

    public boolean isPodcast() {
        return isPodcast;
    }

    public String getPodcastUrl() {
        return podcastUrl;
    }

    public CategoryDetail getCategory() {
        return category;
    }
}
