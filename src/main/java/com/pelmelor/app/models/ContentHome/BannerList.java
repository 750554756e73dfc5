/*
 * Gson model for one home banner entry. Each field is bound to a capitalised JSON key, including
 * the is_podcast flag and the TotalViewText string. getTotalViewText returns "0" in place of a
 * null or empty view text.
 */
package com.pelmelor.app.models.ContentHome;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerList {
    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Alias")
    @Expose
    private String alias;

    /**
     * Primitive, so it reads as false whenever the JSON omits "is_podcast".
     */
    @SerializedName("is_podcast")
    @Expose
    private boolean isPodcast;
    @SerializedName("TotalViewText")
    @Expose
    private String totalViewText;

    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;

    @SerializedName("UpdatedOn")
    @Expose
    private String updatedOn;
    /**
     * Boxed Integer, so it stays null when "TotalViews" is absent.
     */
    @SerializedName("TotalViews")
    @Expose
    private Integer totalViews;
    @SerializedName("UrlFromSite")
    @Expose
    private String urlFromSite;

    public boolean isPodcast() {
        return isPodcast;
    }

    public void setPodcast(boolean podcast) {
        isPodcast = podcast;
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
     * A null or empty value becomes "0"; any other text, such as "42", is returned unchanged.
     */
    public String getTotalViewText() {
        if (totalViewText == null || TextUtils.isEmpty(totalViewText)){
            return  "0";
        }
        return totalViewText;
    }
}
