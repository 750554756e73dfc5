/*
 * Builds one ViewPager page per BannerList item. Each page shows an image with a progress area, a
 * title, a time, a view text, a share button and a podcast marker. instantiateItem inflates a
 * fresh page, inItPage points the adapter's shared view fields at that page's children, and the
 * fields are then filled from the banner at the position. Because those fields always refer to the
 * most recently created page, any later work such as image callbacks or clicks must not read them.
 * Tapping a page calls Share.detail with the item's ID, and tapping share calls Share.Share with
 * its site URL.
 */
package com.pelmelor.app.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelmelor.app.R;
import com.pelmelor.app.Share;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.models.ContentHome.BannerList;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private View view;
    /**
     * Public handle on the page the ViewPager last reported as primary; it stays null until
     * setPrimaryItem first runs.
     */
    public View v;
    /**
     * These fields are rebound by inItPage for each new page, so after instantiateItem returns
     * they describe only that newest page.
     */
    private TextView tvNewTitle, tvDate, tvRead, tvShare;
    private PorterShapeImageView ivNewsView;
    private RelativeLayout progress;
    private List<BannerList> bannerLists;
    private BannerList banner;
    private android.widget.RelativeLayout llAudio;

    public ViewPagerAdapter(Context context, List<BannerList> bannerLists) {
        this.context = context;
        this.bannerLists = bannerLists;
    }

    @Override
    public Object instantiateItem(View collection, final int position) {
        view = new View(collection.getContext());
        // The layout is inflated with no parent because the pager adds it below with addView.
        view = ((LayoutInflater) collection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_home, null);
        // Must run after view is assigned, since every lookup searches that view.
        this.inItPage();

        // Any exception while binding is printed and swallowed. The page is still wired with
        // listeners and added, keeping whatever fields were already set.
        try {
            banner = bannerLists.get(position);
            // There is no else branch; non-podcast pages keep the marker's visibility from the
            // freshly inflated layout.
            if (banner.isPodcast()) {
                llAudio.setVisibility(View.VISIBLE);
            }

            if (banner.getImageUrl() != null && !banner.getImageUrl().isEmpty()) {
                // keep this page's views, the fields are reused by the next page
                final PorterShapeImageView pageImage = ivNewsView;
                final RelativeLayout pageProgress = progress;
                Picasso.get().load(banner.getImageUrl()).into(ivNewsView, new Callback() {
                    @Override
                    public void onSuccess() {
                        pageImage.setVisibility(View.VISIBLE);
                        pageProgress.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        pageProgress.setVisibility(View.VISIBLE);
                        pageImage.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                // With no image URL the image view is removed, and the progress view keeps its
                // layout state.
                ivNewsView.setVisibility(View.GONE);
            }

            tvNewTitle.setText(banner.getTitle());
            tvDate.setText(banner.getUpdatedOn());
            tvRead.setText(banner.getTotalViewText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler looks up bannerLists.get(position) at click time rather than the banner
        // field, which by then holds whatever page was created last.
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.Share(context, bannerLists.get(position).getUrlFromSite());
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.detail(context, bannerLists.get(position).getID());
            }
        });
        ((ViewPager) collection).addView(view, 0);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this whenever the current page changes; object is the page view returned
        // by instantiateItem.
        v = (View) object;
    }

    @Override
    public int getCount() {
        return bannerLists.size();
    }

    @Override
    public void destroyItem(View collection, int position, Object object) {
        ((ViewPager) collection).removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the page view itself, so identity comparison is enough.
        return view == ((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter keeps no state across restore; pages are rebuilt from
        // bannerLists.
        return null;
    }

    /**
     * Looks up the current page's children, applies the regular font to the title and the light
     * font to the time, view and share texts.
     */
    private void inItPage() {
        ivNewsView = view.findViewById(R.id.ivNews);
        progress = view.findViewById(R.id.progress);
        tvNewTitle = view.findViewById(R.id.tvTitleNews);
        tvDate = view.findViewById(R.id.tvTime);
        tvRead = view.findViewById(R.id.tvRead);
        tvShare = view.findViewById(R.id.tvShare);
        llAudio = (RelativeLayout) view.findViewById(R.id.llAudio);

        tvNewTitle.setTypeface(Utils.getFontLatoRegular(context));
        tvDate.setTypeface(Utils.getFontLatoLight(context));
        tvRead.setTypeface(Utils.getFontLatoLight(context));
        tvShare.setTypeface(Utils.getFontLatoLight(context));
    }
}
