package com.pelmelor.app.models.ContentHome;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "Data" object of the home page response.
 */
public class DataContent {

    /**
     * Both lists stay null when their key is missing from the response.
     */
    @SerializedName("BannerList")
    @Expose
    private List<BannerList> bannerList = null;
    @SerializedName("CategoryList")
    @Expose
    private List<CategoryList> categoryList = null;

    public List<BannerList> getBannerList() {
        return bannerList;
    }

    public List<CategoryList> getCategoryList() {
        return categoryList;
    }
}
