package com.pelmelor.app.models.MasterData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A news category, shown as one home tab. Its name also selects the category's article list.
 */
public class Category {

    /**
     * Primitive, so a missing ID reads as 0.
     */
    @SerializedName("ID")
    @Expose
    private int iD;
    @SerializedName("Name")
    @Expose
    private String name;

    public int getID() {
        return iD;
    }

    public String getName() {
        return name;
    }
}
