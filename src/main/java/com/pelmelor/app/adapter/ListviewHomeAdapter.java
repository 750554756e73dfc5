/*
 * Feeds ArticleAll items into a ListView, recycling rows through a ViewHolder kept in each row's
 * tag, and appends more items through AddListItemAdapter. getView stores the row and holder in the
 * fields view and holder; on a fresh inflate, pageInit reads those fields to look up the child
 * views and set fonts. Each row is then laid out by getTop: 1 shows a header with a large image, 2
 * adds a banner above the header, and 0 shows a right thumbnail and a divider line. The name,
 * title, date, description, view count, share action and podcast markers follow for every row.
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
import com.pelmelor.app.models.ContentHome.ArticleAll;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListviewHomeAdapter extends BaseAdapter {

    private List<ArticleAll> news;

    private LayoutInflater layoutInflater;

    private Context context;

    private View view;

    private String totalViews;

    /**
     * Holder for the row being bound. It is shared with pageInit, so it must be set before that
     * call.
     */
    private ViewHolder holder;

    public ListviewHomeAdapter(Context context, List<ArticleAll> news) {
        this.news = news;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

    }

    /**
     * Adds the items to the list given to the constructor, which must support addAll, then redraws
     * the list.
     */
    public void AddListItemAdapter(List<ArticleAll> news) {
        this.news.addAll(news);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
            return news.size();
    }

    @Override
    public Object getItem(int i) {
        return news.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View inflater, ViewGroup viewGroup) {
        // Despite its name, the parameter is the recycled row. When it is null, a new row is
        // inflated into the field, since no local variable named view exists here.
        this.view = inflater;

        final ArticleAll item = news.get(i);

        if(this.view == null){
            view = layoutInflater.inflate(R.layout.item_listviewhome, viewGroup, false);
            holder = new ViewHolder();
            pageInit();
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // Values other than 0, 1 and 2 skip every case and leave the row's visibility as it was.
        switch (item.getTop()) {
            case 1:
                // Top-1 rows put the image in the large header image and never show the right
                // thumbnail, whether or not an image exists.
                if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                    Picasso.get().load(item.getImageUrl()).into(holder.ivView);
                    holder.rlivListNews.setVisibility(View.VISIBLE);
                    holder.rlrightIV.setVisibility(View.GONE);
                } else {
                    holder.rlivListNews.setVisibility(View.GONE);
                    holder.rlrightIV.setVisibility(View.GONE);
                }
                holder.llHeader.setVisibility(View.VISIBLE);
                holder.llHomeBanner.setVisibility(View.GONE);
                holder.tvHomeLine.setVisibility(View.GONE);
                break;
            case 2:
                if (item.getBanner() != null && !item.getBanner().isEmpty()) {
                    Picasso.get().load(item.getBanner()).into(holder.ivHomeBanner);
                    holder.llHomeBanner.setVisibility(View.VISIBLE);
                } else {
                    holder.llHomeBanner.setVisibility(View.GONE);
                }

                // The same image URL is loaded into both the header image and the right thumbnail,
                // but the thumbnail container is hidden below for top-2 rows.
                if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                    Picasso.get().load(item.getImageUrl()).into(holder.ivView);
                    holder.rlivListNews.setVisibility(View.VISIBLE);
                    Picasso.get().load(item.getImageUrl()).into(holder.ivRightContent);
                    holder.llHeader.setVisibility(View.VISIBLE);
                } else {
                    holder.rlivListNews.setVisibility(View.GONE);
                    holder.llHeader.setVisibility(View.VISIBLE);
                    // Without an image, the description is limited to two lines.
                    holder.tvNewContent.setLines(2);
                }

                holder.rlrightIV.setVisibility(View.GONE);
                holder.tvHomeLine.setVisibility(View.GONE);
                break;
            case 0:

                if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                    Picasso.get().load(item.getImageUrl()).into(holder.ivRightContent);
                    holder.rlrightIV.setVisibility(View.VISIBLE);
                } else {
                    holder.rlrightIV.setVisibility(View.GONE);
                    holder.tvNewContent.setLines(2);
                }
                // Top-0 rows are plain list items: no header, no banner, and the divider line
                // shown.
                holder.llHeader.setVisibility(View.GONE);
                holder.llHomeBanner.setVisibility(View.GONE);
                holder.tvHomeLine.setVisibility(View.VISIBLE);
                // This runs after the branch above, so every top-0 row ends at four description
                // lines, with or without an image. Only top-2 rows without an image keep two
                // lines.
                holder.tvNewContent.setLines(4);
                break;
        }

        // The lambda parameter view hides the field. linkWeb opens nothing for a null banner URL.
        holder.ivHomeBanner.setOnClickListener(view -> {
            String url = item.getBannerUrl();
            Share.linkWeb(context, url);
        });

        holder.tvShare.setOnClickListener(view -> {
            Share.Share(context, item.getUrlFromWeb());
        });

        holder.tvName.setText(item.getName());
        holder.tvNewTitle.setText(item.getTitle());
        holder.tvDate.setText(item.getUpdatedOn());
        // A null or empty description hides the text view. Otherwise the view is shown, which also
        // undoes a hide left on a recycled row.
        if (item.getDescription() != null && !item.getDescription().isEmpty()) {
            holder.tvNewContent.setText(item.getDescription());
            holder.tvNewContent.setVisibility(View.VISIBLE);
        } else {
            holder.tvNewContent.setVisibility(View.GONE);
        }
        holder.tvRead.setText(item.getTotalViewText());

        // Both audio markers follow isPodcast together.
        holder.llAudio.setVisibility(item.isPodcast() ? View.VISIBLE : View.GONE);
        holder.llAudioBanner.setVisibility(item.isPodcast() ? View.VISIBLE : View.GONE);

        return view;
    }

    /**
     * Child views of one row, filled once by pageInit and reused through the row's tag.
     */
    public class ViewHolder {
        TextView tvName, tvNewTitle, tvNewContent, tvDate, tvRead, tvShare, tvLine, tvHomeLine;
        PorterShapeImageView ivView, ivRightContent;
        RelativeLayout rlrightIV, rlivListNews, rlivBannerHome, llAudio, llAudioBanner;
        ImageView ivHomeBanner;
        RelativeLayout llHomeBanner;
        LinearLayout llHeader;
    }

    /**
     * Call only after a row has been inflated into view and holder has been created. It copies
     * each child view by id into holder, then sets fonts once per row: Gotham Medium for the name
     * and Lato for the rest.
     */
    private void pageInit() {
        holder.llHeader = view.findViewById(R.id.llHeader);
        holder.llHomeBanner = view.findViewById(R.id.llHomeBanner);
        holder.rlrightIV = view.findViewById(R.id.rlRightIv);
        holder.rlivListNews = view.findViewById(R.id.rlivListNews);
        holder.rlivBannerHome = view.findViewById(R.id.rlivBannerHome);
        holder.ivRightContent = view.findViewById(R.id.ivContentViews);
        holder.tvLine = view.findViewById(R.id.tvline);
        holder.tvName = view.findViewById(R.id.tvName);
        holder.tvNewTitle = view.findViewById(R.id.tvNameNews);
        holder.tvDate = view.findViewById(R.id.tvListTime);
        holder.tvRead = view.findViewById(R.id.tvListRead);
        holder.tvNewContent = view.findViewById(R.id.tvNewContent);
        holder.tvHomeLine = view.findViewById(R.id.tvHomeLine);
        holder.tvShare = view.findViewById(R.id.tvListShare);
        holder.ivView = view.findViewById(R.id.ivListNews);
        holder.ivHomeBanner = view.findViewById(R.id.ivBannerHome);
        holder.llAudio = view.findViewById(R.id.llAudio);
        holder.llAudioBanner = view.findViewById(R.id.llAudioBanner);

        holder.tvName.setTypeface(Utils.getFontGothamMedium(context));
       holder.tvNewTitle.setTypeface(Utils.getFontLatoRegular(context));
        holder.tvDate.setTypeface(Utils.getFontLatoLight(context));
        holder.tvRead.setTypeface(Utils.getFontLatoLight(context));
        holder.tvShare.setTypeface(Utils.getFontLatoLight(context));
        holder.tvNewContent.setTypeface(Utils.getFontLatoLight(context));
    }
}
