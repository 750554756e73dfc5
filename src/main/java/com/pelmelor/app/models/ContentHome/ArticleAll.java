/*
 * Plain, unannotated model of a home article entry, built through an eleven-argument constructor.
 * Most fields are public, so they can be read directly as well as through the accessors. is_top,
 * banner and bannerUrl are not constructor arguments and keep their defaults of 0 and null until
 * they are set. getTotalViewText returns "0" for a missing view text.
 */
package com.pelmelor.app.models.ContentHome;

import android.text.TextUtils;

public class ArticleAll {
    public String name;
    public String description;
    public String iD;
    public String title;
    public String alias;
    public String imageUrl;
    /**
     * Read by both getIs_top and getTop, and written by both setIs_top and setTop, which are two
     * names for one field.
     */
    public int is_top;
    public String updatedOn;
    public Integer totalViews;
    public String banner;
    public String bannerUrl;
    /**
     * Holds the URL passed as the urlFromWeb constructor argument; unlike the JSON models, this
     * class has no UrlFromSite field.
     */
    public String urlFromWeb;
    /**
     * Private, unlike the public fields above, so it is reached only through isPodcast and
     * setPodcast.
     */
    private boolean isPodcast;

    public boolean isPodcast() {
        return isPodcast;
    }

    public void setPodcast(boolean podcast) {
        isPodcast = podcast;
    }


    public String getUrlFromWeb() {
        return urlFromWeb;
    }

    public void setUrlFromWeb(String urlFromWeb) {
        this.urlFromWeb = urlFromWeb;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getiD() {
        return iD;
    }

    public void setiD(String iD) {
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

    public void setTotalViewText(String totalViewText) {
        this.totalViewText = totalViewText;
    }

    /**
     * Gives "0" when the constructor received null or an empty string for totalViewText.
     */
    public String getTotalViewText() {
        if (totalViewText == null || TextUtils.isEmpty(totalViewText)){
            return  "0";
        }
        return totalViewText;
    }

    /**
     * Declared after the methods but assigned in the constructor, so it is set before any getter
     * runs.
     */
    private String totalViewText;


    /**
     * Arguments bind by position, e.g. the sixth one fills imageUrl and the seventh fills
     * updatedOn, so swapping two Strings would go undetected by the compiler.
     */
    public ArticleAll(String name, String description, String iD, String title, String alias,
                      String imageURL, String upDatedOn, Integer totalViews, String urlFromWeb,
                      String totalViewText, boolean isPodcast) {
        this.name = name;
        this.description = description;
        this.iD = iD;
        this.title = title;
        this.alias = alias;
        this.imageUrl = imageURL;
        this.updatedOn = upDatedOn;
        this.totalViews = totalViews;
        this.urlFromWeb = urlFromWeb;
        this.totalViewText = totalViewText;
        this.isPodcast = isPodcast;
    }

    /**
     * Same value as getIs_top.
     */
    public int getTop() {
        return is_top;
    }

    public void setTop(int is_top) {
        this.is_top = is_top;
    }

    /**
     * Leaves out urlFromWeb, totalViewText and isPodcast, so log output does not show those
     * fields.
     */
    @Override
    public String toString() {
        return "ArticleAll{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", iD='" + iD + '\'' +
                ", title='" + title + '\'' +
                ", alias='" + alias + '\'' +
                ", is_top=" + is_top +
                ", banner='" + banner + '\'' +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", updatedOn='" + updatedOn + '\'' +
                ", totalViews=" + totalViews +
                '}';
    }
}
