/*
 * Wraps event data read through Gson: a numeric total, a list of events and a single event detail.
 */
package com.pelmelor.app.models.Events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Data {

    private double total;

    private ArrayList<Event> events;

    @Expose
    @SerializedName("Event_Detail")
    public Event event_Detail;

    public Event getEvent_Detail() {
        return event_Detail;
    }

    public void setEvent_Detail(Event event_Detail) {
        this.event_Detail = event_Detail;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
