/*
 * Groups banner entries into two lists that Gson reads from the keys Square and Rectangle, each
 * with a getter and setter.
 */
package com.pelmelor.app.models.MasterData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Banner {

    /**
     * The explicit null matches the default value. Each list stays null unless the JSON supplies
     * its key or a setter is called.
     */
    @SerializedName("Square")
    @Expose
    private List<Square> square = null;
    @SerializedName("Rectangle")
    @Expose
    private List<Rectangle> rectangle = null;

    public List<Rectangle> getRectangle() {
        return rectangle;
    }

    public void setRectangle(List<Rectangle> rectangle) {
        this.rectangle = rectangle;
    }

    public List<Square> getSquare() {
        return square;
    }

    public void setSquare(List<Square> square) {
        this.square = square;
    }

}
