/*
 * Feeds ArticleList items into a ListView, reusing recycled rows through a ViewHolder kept in each
 * row's tag, and lets callers append pages with AddListItemAdapter. getView first stores the row
 * and its holder in the fields view and holder; on a fresh inflate it calls inItPage, which reads
 * those two fields to look up views and set fonts. It then lays out the row by getItTop: 1 shows a
 * large image, 2 shows a banner block and 0 shows a divider line. Every row also gets its
 * thumbnail, description, share action and podcast markers.
 */
package com.pelmelor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelor.app.R;
import com.pelmelor.app.Share;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.models.ArticleList.ArticleList;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListviewContentAdapter extends BaseAdapter {
    private List<ArticleList> articleLists;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Working holder and row for the getView call in progress. inItPage reads both, so they must
     * be assigned before it runs.
     */
    private ViewHolder holder;
    private View view;

    public ListviewContentAdapter(Context context, List<ArticleList> articleLists) {
        this.articleLists = articleLists;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends to the same list the adapter reads, so the list passed to the constructor must
     * support addAll. It then redraws the list.
     */
    public void AddListItemAdapter(List<ArticleList> articleList){
        this.articleLists.addAll(articleList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articleLists.size();
    }

    @Override
    public Object getItem(int i) {
        return articleLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ArticleList newsContent = articleLists.get(i);
        // The recycled row, or null when the ListView has none to reuse. When it is null, a new
        // row is inflated and its holder is built and tagged.
        this.view = view;
        if (view == null) {
            this.view = layoutInflater.inflate(R.layout.item_listviewcontent, viewGroup, false);
            holder = new ViewHolder();
            inItPage();
            this.view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // The right thumbnail shows only for a non-null, non-empty image URL. The top-1 case below
        // hides it again.
        if (newsContent.getImageUrl() != null && !newsContent.getImageUrl().isEmpty()) {
            Picasso.get().load(newsContent.getImageUrl()).into(holder.ivNews);
            holder.rlRightIv.setVisibility(View.VISIBLE);
        } else {
            holder.rlRightIv.setVisibility(View.GONE);
        }

        // Values other than 0, 1 and 2 match no case and keep whatever visibility the row already
        // had.
        switch (newsContent.getItTop()){
            case 1:
                if (newsContent.getImageUrl() != null && !newsContent.getImageUrl().isEmpty()) {
                    Picasso.get().load(newsContent.getImageUrl()).into(holder.ivBannerNews);
                    holder.rlivBannerNews.setVisibility(View.VISIBLE);
                } else {
                    holder.rlivBannerNews.setVisibility(View.GONE);
                }
                // Top-1 rows show the image as a wide picture instead of the thumbnail, so the
                // thumbnail, banner block, description and divider are all hidden.
                holder.rlRightIv.setVisibility(View.GONE);
                holder.llBannerContent.setVisibility(View.GONE);
                holder.tvContent.setVisibility(View.GONE);
                holder.tvLineContent.setVisibility(View.GONE);
                break;
            case 2:
                if (newsContent.getBanner() != null && !newsContent.getBanner().isEmpty()) {
                    Picasso.get().load(newsContent.getBanner()).into(holder.ivBanner);
                    holder.ivBanner.setVisibility(View.VISIBLE);
                } else {
                    holder.ivBanner.setVisibility(View.GONE);
                }
                // Top-2 rows show the banner block and keep the thumbnail visibility decided
                // above.
                holder.llBannerContent.setVisibility(View.VISIBLE);
                holder.rlivBannerNews.setVisibility(View.GONE);
                break;
            case 0:
                holder.llBannerContent.setVisibility(View.GONE);
                holder.rlivBannerNews.setVisibility(View.GONE);
                holder.tvLineContent.setVisibility(View.VISIBLE);
                break;
        }

        // The banner tap opens getBannerUrl only when it is non-null and non-empty; otherwise the
        // tap does nothing.
        holder.ivBanner.setOnClickListener(view1 -> {
            if (newsContent.getBannerUrl() != null && !newsContent.getBannerUrl().isEmpty()) {
                Share.linkWeb(context, newsContent.getBannerUrl());
            }
        });

        holder.tvShare.setOnClickListener(view1 -> {
            String url = newsContent.getUrlFromSite();
            Share.Share(context, url);
        });

        holder.tvTitleName.setText(newsContent.getTitle());

        // A switch on a String throws NullPointerException for a null description. This runs after
        // the style switch, which keeps tvContent hidden on top-1 rows.
        switch (newsContent.getDescription()) {
            case "":
                holder.tvContent.setVisibility(View.GONE);
                break;
            default:
                // For example, a top-1 row with description "abc" has its text set but stays
                // hidden, while a top-0 row with the same text shows it.
                holder.tvContent.setVisibility(newsContent.getItTop() == 1 ? View.GONE : View.VISIBLE);
                holder.tvContent.setText(newsContent.getDescription());
                break;
        }

        holder.tvDateTime.setText(newsContent.getUpdatedOn());
        holder.tvReaded.setText(newsContent.getTotalViewText());

        // Podcast items show both audio markers and all other items hide both, so recycled rows
        // don't keep them.
        if (newsContent.isPodcast()) {
            holder.llAudio.setVisibility(View.VISIBLE);
            holder.llAudioBanner.setVisibility(View.VISIBLE);
        } else {
            holder.llAudio.setVisibility(View.GONE);
            holder.llAudioBanner.setVisibility(View.GONE);
        }

        return this.view;
    }

    /**
     * Cached child views of one row, filled by inItPage and stored in the row's tag.
     */
    public class ViewHolder {

        private TextView tvTitleName, tvContent, tvDateTime, tvReaded, tvShare, tvLineContent;
        private PorterShapeImageView ivNews, ivBannerNews;
        private LinearLayout llBannerContent;
        private RelativeLayout rlRightIv, rlivBannerNews, llAudio, llAudioBanner;
        private ImageView ivBanner;
    }

    /**
     * Must run right after a row is inflated and holder is created. It looks up every child view
     * by id from the field view into the field holder, then applies the Lato fonts once per row
     * instead of on every bind.
     */
    private void inItPage() {
        holder.tvTitleName = view.findViewById(R.id.tvNameNews);
        holder.tvContent = view.findViewById(R.id.tvListNewContent);
        holder.tvDateTime = view.findViewById(R.id.tvListTime);
        holder.tvShare = view.findViewById(R.id.tvListShare);
        holder.tvReaded = view.findViewById(R.id.tvListRead);
        holder.ivBanner = view.findViewById(R.id.ivBanner);
        holder.ivNews = view.findViewById(R.id.ivList);
        holder.ivBannerNews = view.findViewById(R.id.ivBannerNews);
        holder.llBannerContent = view.findViewById(R.id.llBannerContent);
        holder.tvLineContent = view.findViewById(R.id.tvLineContent);
        holder.rlRightIv = view.findViewById(R.id.rlRightIv);
        holder.rlivBannerNews = view.findViewById(R.id.rlivBannerNews);
        holder.llAudio = view.findViewById(R.id.llAudio);
        holder.llAudioBanner = view.findViewById(R.id.llAudioBanner);

        holder.tvTitleName.setTypeface(Utils.getFontLatoRegular(context));
        holder.tvContent.setTypeface(Utils.getFontLatoLight(context));
        holder.tvDateTime.setTypeface(Utils.getFontLatoLight(context));
        holder.tvReaded.setTypeface(Utils.getFontLatoLight(context));
        holder.tvShare.setTypeface(Utils.getFontLatoLight(context));
    }
}
