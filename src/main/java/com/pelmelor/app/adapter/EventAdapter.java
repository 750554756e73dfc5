/*
 * Binds a list of Event objects to RecyclerView rows inflated from item_event. Each row shows the
 * title, description, date range and the first gallery image, and opens the event detail when
 * tapped. The RecyclerView calls onCreateViewHolder to build a row and cache its views in
 * ViewHolder, then onBindViewHolder for each position. The context captured during creation is
 * reused by every later bind.
 */
package com.pelmelor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmelor.app.R;
import com.pelmelor.app.Share;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.models.Events.Event;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder>{

    private ArrayList<Event> events;
    /**
     * Set in onCreateViewHolder from the parent. onBindViewHolder reads it for fonts and for the
     * click handler, so it relies on a row having been created before any bind.
     */
    private Context context;

    public EventAdapter(ArrayList<Event> events){
        this.events = events;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        context = parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvEventTitle.setTypeface(Utils.getFontLatoRegular(context));
        holder.tvEventContent.setTypeface(Utils.getFontLatoLight(context));
        holder.tvDate.setTypeface(Utils.getFontLatoLight(context));
        Event event = events.get(position);
        holder.tvEventTitle.setText(event.getEvent_Name());
        // Removes each literal "<br />" tag. Any other markup is passed to setText unchanged and
        // shows as plain text.
        String content = event.getEvent_Description().replaceAll("<br />", "");
        holder.tvEventContent.setText(content);
        // Builds two lines: the date range, then the start and end times. For example, range "X",
        // start "10:00" and end "12:00" give "X\n10:00 - 12:00".
        holder.tvDate.setText(event.getEvent_Date_Range() + "\n" + event.getEvent_Start() + " - " + event.getEvent_End());
        // Only the first gallery image is shown. With an empty gallery, ivEvent is cleared.
        if (event.getEvent_Gallery().size() > 0) {
            Picasso.get().load(event.getEvent_Gallery().get(0).getImage()).into(holder.ivEvent);
        } else {
            Picasso.get().cancelRequest(holder.ivEvent);
            holder.ivEvent.setImageDrawable(null);
        }
        /*Item click opens the event detail*/
        holder.itemView.setOnClickListener(view -> Share.eventDetail(context, event.getEvent_Alias()));
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Looks up the four row views once per inflated row, so binds don't repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate, tvEventTitle, tvEventContent;
        private PorterShapeImageView ivEvent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvEventTitle = itemView.findViewById(R.id.tvEventTitle);
            tvEventContent = itemView.findViewById(R.id.tvEventContent);
            tvDate = itemView.findViewById(R.id.tvDate);
            ivEvent = itemView.findViewById(R.id.ivEvent);
        }
    }
}
