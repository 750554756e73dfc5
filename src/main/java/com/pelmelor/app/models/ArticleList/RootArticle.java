/*
 * Gson fills the three fields from the ErrorCode, Message and Data keys, and the getters only read
 * them back.
 */
package com.pelmelor.app.models.ArticleList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the article list endpoints (category, popular and search lists).
 */
public class RootArticle {

    /**
     * Primitive, so a missing ErrorCode reads as 0, the same as an explicit 0.
     */
    @SerializedName("ErrorCode")
    @Expose
    private int errorCode;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Data")
    @Expose
    private ArticleData data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the response has no Data key.
     */
    public ArticleData getData() {
        return data;
    }
}
