/*
 * Describes one event read by Gson, with each field tied by @SerializedName to a capitalised JSON
 * key such as Event_Name and plain getters and setters over them. Dates, status and contact
 * details stay raw strings, while the gallery and social links arrive as nested lists. Data holds
 * these events either as a list or as a single detail.
 */
package com.pelmelor.app.models.Events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Event {

    /**
     * Gson fills this class through its implicit no-argument constructor, so a missing
     * Event_Capacity key leaves 0. A capacity of zero therefore cannot be told apart from an
     * absent key.
     */
    @Expose
    @SerializedName("Event_Capacity")
    private int event_Capacity;

    @Expose
    @SerializedName("Event_Organiser")
    private String event_Organiser;

    @Expose
    @SerializedName("Event_Contact")
    private String event_Contact;

    @Expose
    @SerializedName("Event_Email")
    private String event_Email;

    @Expose
    @SerializedName("Event_Url")
    private String event_Url;

    /**
     * The ID is kept as text and is not parsed as a number here.
     */
    @Expose
    @SerializedName("Event_ID")
    private String event_ID;

    /**
     * The category name is stored as text, not as a reference to another object.
     */
    @Expose
    @SerializedName("Cat_Name")
    private String cat_Name;

    @Expose
    @SerializedName("Event_Name")
    private String event_Name;

    @Expose
    @SerializedName("Event_Alias")
    private String event_Alias;

    @Expose
    @SerializedName("Event_Description")
    private String event_Description;

    @Expose
    @SerializedName("Event_Location")
    private String event_Location;

    /**
     * Event_Date_Range, Event_Start and Event_End are kept as strings with no parsing or ordering
     * check. Any formatting or comparison has to happen where they are read.
     */
    @Expose
    @SerializedName("Event_Date_Range")
    private String event_Date_Range;

    @Expose
    @SerializedName("Event_Start")
    private String event_Start;

    @Expose
    @SerializedName("Event_End")
    private String event_End;

    /**
     * Status is free text, and no set of allowed values is checked here.
     */
    @Expose
    @SerializedName("Event_Status")
    private String event_Status;

    /**
     * Both list fields stay null when their key is missing from the JSON, so readers need to check
     * for null before iterating.
     */
    @Expose
    @SerializedName("Event_Gallery")
    private ArrayList<EventGallery> event_Gallery;

    @Expose
    @SerializedName("Event_Url_Social")
    private ArrayList<EventUrlSocial> event_Url_Social;

    /**
     * Returns the stored capacity as a whole number. The setter enforces no lower or upper bound.
     */
    public int getEvent_Capacity() {
        return event_Capacity;
    }

    public void setEvent_Capacity(int event_Capacity) {
        this.event_Capacity = event_Capacity;
    }

    public String getEvent_Organiser() {
        return event_Organiser;
    }

    public void setEvent_Organiser(String event_Organiser) {
        this.event_Organiser = event_Organiser;
    }

    public String getEvent_Contact() {
        return event_Contact;
    }

    public void setEvent_Contact(String event_Contact) {
        this.event_Contact = event_Contact;
    }

    public String getEvent_Email() {
        return event_Email;
    }

    public void setEvent_Email(String event_Email) {
        this.event_Email = event_Email;
    }

    public String getEvent_Url() {
        return event_Url;
    }

    public void setEvent_Url(String event_Url) {
        this.event_Url = event_Url;
    }

    public String getEvent_ID() {
        return event_ID;
    }

    public void setEvent_ID(String event_ID) {
        this.event_ID = event_ID;
    }

    public String getCat_Name() {
        return cat_Name;
    }

    public void setCat_Name(String cat_Name) {
        this.cat_Name = cat_Name;
    }

    public String getEvent_Name() {
        return event_Name;
    }

    public void setEvent_Name(String event_Name) {
        this.event_Name = event_Name;
    }

    public String getEvent_Alias() {
        return event_Alias;
    }

    public void setEvent_Alias(String event_Alias) {
        this.event_Alias = event_Alias;
    }

    public String getEvent_Description() {
        return event_Description;
    }

    public void setEvent_Description(String event_Description) {
        this.event_Description = event_Description;
    }

    public String getEvent_Location() {
        return event_Location;
    }

    public void setEvent_Location(String event_Location) {
        this.event_Location = event_Location;
    }

    public String getEvent_Date_Range() {
        return event_Date_Range;
    }

    public void setEvent_Date_Range(String event_Date_Range) {
        this.event_Date_Range = event_Date_Range;
    }

    public String getEvent_Start() {
        return event_Start;
    }

    public void setEvent_Start(String event_Start) {
        this.event_Start = event_Start;
    }

    public String getEvent_End() {
        return event_End;
    }

    public void setEvent_End(String event_End) {
        this.event_End = event_End;
    }

    public String getEvent_Status() {
        return event_Status;
    }

    public void setEvent_Status(String event_Status) {
        this.event_Status = event_Status;
    }

    /**
     * Returns the stored list itself, so adding to it or removing from it changes this event's
     * gallery.
     */
    public ArrayList<EventGallery> getEvent_Gallery() {
        return event_Gallery;
    }

    public void setEvent_Gallery(ArrayList<EventGallery> event_Gallery) {
        this.event_Gallery = event_Gallery;
    }

    /**
     * Works like the gallery getter: the live list is handed out, not a copy.
     */
    public ArrayList<EventUrlSocial> getEvent_Url_Social() {
        return event_Url_Social;
    }

    public void setEvent_Url_Social(ArrayList<EventUrlSocial> event_Url_Social) {
        this.event_Url_Social = event_Url_Social;
    }
}
