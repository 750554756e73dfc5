/*
 * Shows a growing list of articles as ListView rows. Each row has a title, an optional image, an
 * optional description, the update time, a view-count text and a share button. getView inflates a
 * row only when the ListView passes no recycled view. It keeps that row's child views in a
 * ViewHolder stored as the view's tag, then fills them from the item at the position. The list
 * passed to the constructor is kept by reference, and AddListItemAdapter appends to it, so every
 * read goes to that same list.
 */
package com.pelmelor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelor.app.R;
import com.pelmelor.app.Share;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.models.ArticleList.ArticleList;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListviewTagListAdapter extends BaseAdapter {
    /**
     * Backing list; getCount, getItem and getView all index into it, so ListView positions are
     * plain list indices.
     */
    private List<ArticleList> articleLists;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The row being bound and its holder are kept in fields because inItPage reads them, so
     * getView must set both before calling it.
     */
    private View view;
    private ViewHolder holder;



    public ListviewTagListAdapter(Context context, List<ArticleList> articleLists) {
        this.articleLists = articleLists;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends the batch after the existing items and redraws. The list must accept addAll; an
     * unmodifiable list would throw UnsupportedOperationException.
     */
    public void AddListItemAdapter(List<ArticleList> l) {
        articleLists.addAll(l);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articleLists.size();
    }

    @Override
    public Object getItem(int position) {
        return articleLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes if items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        this.view = view;
        final ArticleList newsContent = articleLists.get(position);
        // Only a freshly inflated row pays for the findViewById lookups and font setup; a recycled
        // row reuses the holder saved in its tag.
        if (this.view == null) {
            // The parent is passed so its layout params apply, but attachToRoot is false because
            // the ListView adds the row itself.
            this.view = layoutInflater.inflate(R.layout.item_listviewtaglist, viewGroup, false);
            holder = new ViewHolder();
            this.inItPage();
            this.view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvTitleName.setText(newsContent.getTitle());
        // The image loads only for a non-null, non-empty URL; otherwise the whole right-hand image
        // container is removed from the layout.
        if (newsContent.getImageUrl() != null && !newsContent.getImageUrl().isEmpty()) {
            Picasso.get().load(newsContent.getImageUrl()).into(holder.ivNews);
            holder.rlRightIv.setVisibility(View.VISIBLE);
        } else {
            holder.rlRightIv.setVisibility(View.GONE);
        }

        // An empty description hides the text. Both branches set visibility because a recycled row
        // may arrive still hidden from an earlier item.
        switch (newsContent.getDescription()) {
            case "":
                holder.tvContent.setVisibility(View.GONE);
                break;
            default:
                holder.tvContent.setText(newsContent.getDescription());
                holder.tvContent.setVisibility(View.VISIBLE);
                break;
        }

        holder.tvDateTime.setText(newsContent.getUpdatedOn());
        holder.tvReaded.setText(newsContent.getTotalViewText());
        // The listener is replaced on every bind, so a recycled row shares the URL of the item it
        // now shows, not its previous one.
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.Share(context, newsContent.getUrlFromSite());
            }
        });
        return this.view;
    }

    /**
     * Runs once per inflated row. It resolves child views from this.view into holder and applies
     * the regular font to the title and the light font to the other texts.
     */
    private void inItPage() {
        holder.tvTitleName = this.view.findViewById(R.id.tvNameNews);
        holder.tvContent = this.view.findViewById(R.id.tvListNewContent);
        holder.tvDateTime = this.view.findViewById(R.id.tvListTime);
        holder.tvShare = this.view.findViewById(R.id.tvListShare);
        holder.tvReaded = this.view.findViewById(R.id.tvListRead);
        holder.ivNews = this.view.findViewById(R.id.ivList);
        holder.rlRightIv = this.view.findViewById(R.id.rlRightIv);

        holder.tvTitleName.setTypeface(Utils.getFontLatoRegular(context));
        holder.tvContent.setTypeface(Utils.getFontLatoLight(context));
        holder.tvDateTime.setTypeface(Utils.getFontLatoLight(context));
        holder.tvReaded.setTypeface(Utils.getFontLatoLight(context));
        holder.tvShare.setTypeface(Utils.getFontLatoLight(context));
    }

    /**
     * Caches the row's child views so rebinding a recycled row needs no lookups.
     */
    public class ViewHolder {
        private TextView tvTitleName, tvContent, tvDateTime, tvShare, tvReaded;
        private PorterShapeImageView ivNews;
        private RelativeLayout rlRightIv;
    }

}
