package com.pelmelor.app.models.MasterData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "Data" object of the master data: the category tabs, the static content pages, the banners,
 * the published app versions and the emergency notice.
 */
public class MasterData {

    /**
     * Lists and objects stay null when their key is missing from the response.
     */
    @SerializedName("Categories")
    @Expose
    private List<Category> categories = null;
    @SerializedName("Contents")
    @Expose
    private List<Content> contents = null;
    @SerializedName("Banner")
    @Expose
    private Banner banner;
    @SerializedName("app_versions")
    @Expose
    private List<AppVersion> app_versions = null;
    @SerializedName("Emergency")
    @Expose
    private Emergency emergency;

    public List<Category> getCategories() {
        return categories;
    }

    public List<Content> getContents() {
        return contents;
    }

    public Banner getBanner() {
        return banner;
    }

    public List<AppVersion> getApp_versions() {
        return app_versions;
    }

    public Emergency getEmergency() {
        return emergency;
    }
}
