/*
 * Gson model for one related-article entry in an article's detail. Each field is bound to a
 * capitalised JSON key by @SerializedName, and Category is parsed as a nested CategoryDetail
 * object. getTotalViewText never returns null or empty, because it substitutes "0".
 */
package com.pelmelor.app.models.ArticleDetail;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Related {

    @SerializedName("Category")
    @Expose
    private CategoryDetail category;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Alias")
    @Expose
    private String alias;
    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("UpdatedOn")
    @Expose
    private String updatedOn;
    /**
     * Boxed Integer, so it stays null when "TotalViews" is absent from the JSON.
     */
    @SerializedName("TotalViews")
    @Expose
    private Integer totalViews;
    @SerializedName("UrlFromSite")
    @Expose
    private String urlFromSite;

    @SerializedName("TotalViewText")
    @Expose
    private String totalViewText;

    public CategoryDetail getCategory() {
        return category;
    }

    public void setCategory(CategoryDetail category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getID() {
        return iD;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public Integer getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(Integer totalViews) {
        this.totalViews = totalViews;
    }

    public String getUrlFromSite() {
        return urlFromSite;
    }

    public void setUrlFromSite(String urlFromSite) {
        this.urlFromSite = urlFromSite;
    }

    public void setTotalViewText(String totalViewText) {
        this.totalViewText = totalViewText;
    }

    /**
     * Returns "0" when the JSON held no TotalViewText or an empty one, and otherwise returns the
     * text unchanged, e.g. "15" stays "15".
     */
    public String getTotalViewText() {
        if (totalViewText == null || TextUtils.isEmpty(totalViewText)){
            return  "0";
        }
        return totalViewText;
    }
}
