package com.pelmelor.app.models.ArticleDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Article detail response: the status pair plus the article, its related articles and its tags.
 */
public class DetailRoot {

    @SerializedName("ErrorCode")
    @Expose
    private int errorCode;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Data")
    @Expose
    private DetailData data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public DetailData getData() {
        return data;
    }
}
