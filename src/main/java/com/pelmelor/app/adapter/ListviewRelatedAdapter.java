/*
 * Shows related articles in a ListView, building each row fresh from item_listviewrelated. A row
 * holds the title, date, view count, optional description, optional image and a share action.
 * Because getView inflates a new row and a new ViewHolder on every call, no state carries over
 * between rows, so the branches that hide views never need to show them again.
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
import com.pelmelor.app.models.ArticleDetail.Related;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListviewRelatedAdapter extends BaseAdapter {

    private List<Related> relatedList;
    private Context context;
    private View view;


    public ListviewRelatedAdapter(Context context, List<Related> relatedList) {
        this.relatedList = relatedList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return relatedList.size();
    }

    @Override
    public Object getItem(int i) {
        return relatedList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View inflater, ViewGroup viewGroup) {
        // Looked up from the system service on each call, using the context passed to the
        // constructor.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = inflater;
        final Related article = relatedList.get(i);
        // The recycled row assigned just above is replaced by a new inflate on every call.
        view = layoutInflater.inflate(R.layout.item_listviewrelated, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tvRelatedRead.setText(article.getTotalViewText());
        holder.tvRelatedTime.setText(article.getUpdatedOn());
        holder.tvNameRelated.setText(article.getTitle());
        // A null or empty description removes the text view from the layout.
        if(article.getDescription() != null && !article.getDescription().isEmpty()) {
            holder.tvContentRelated.setText(article.getDescription());
        } else {
            holder.tvContentRelated.setVisibility(View.GONE);
        }

        // Without an image URL, the whole thumbnail container is hidden, not just the image.
        if(article.getImageUrl() != null && !article.getImageUrl().isEmpty()) {
            Picasso.get().load(article.getImageUrl()).into(holder.ivRelated);
        } else {
            holder.rlRightIv.setVisibility(View.GONE);
        }
        // Reads relatedList.get(i) when tapped rather than the article captured above, so it
        // shares whatever item sits at index i at that moment.
        holder.tvRelatedShare.setOnClickListener(view -> {
            Share.Share(context, relatedList.get(i).getUrlFromSite());
        });

        return view;
    }

    /**
     * Non-static, so its constructor can use the adapter's context for fonts. Each instance looks
     * up one row's views and sets the Lato fonts.
     */
    public class ViewHolder {
        private TextView tvRelatedTime, tvContentRelated, tvNameRelated, tvRelatedRead, tvRelatedShare;
        private RelativeLayout rlRightIv;
        private PorterShapeImageView ivRelated;

        public ViewHolder(View view) {
            tvRelatedTime = view.findViewById(R.id.tvRelatedTime);
            tvContentRelated = view.findViewById(R.id.tvContentRelated);
            tvNameRelated = view.findViewById(R.id.tvNameRelated);
            tvRelatedRead = view.findViewById(R.id.tvRelatedRead);
            tvRelatedShare = view.findViewById(R.id.tvRelatedShare);
            rlRightIv = view.findViewById(R.id.rlRightIv);
            ivRelated = view.findViewById(R.id.ivRelated);

            tvNameRelated.setTypeface(Utils.getFontLatoRegular(context));
            tvContentRelated.setTypeface(Utils.getFontLatoLight(context));
            tvRelatedTime.setTypeface(Utils.getFontLatoLight(context));
            tvRelatedShare.setTypeface(Utils.getFontLatoLight(context));
            tvRelatedRead.setTypeface(Utils.getFontLatoLight(context));
        }
    }
}
