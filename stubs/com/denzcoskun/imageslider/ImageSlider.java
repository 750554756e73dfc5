// A stand-in for the image-slider library's ImageSlider view (com.github.denzcoskun:ImageSlideshow),
// used here because that library is only served by JitPack. It shows the slides in a ViewPager
// child whose pages are ImageViews loaded with Picasso.
package com.denzcoskun.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows slides in a full-size ViewPager; its adapter builds one Picasso-loaded ImageView per
 * SlideModel when a page is created and cancels that load when the page is destroyed, and
 * setImageList swaps the list and returns to the first page. Unlike the library's ImageSlider,
 * this stub reads none of the view's custom XML attributes, draws no indicator dots and never
 * cycles slides on its own.
 */
public class ImageSlider extends FrameLayout {
    private final ViewPager viewPager;
    private final SlideAdapter adapter = new SlideAdapter();

    public ImageSlider(Context context) {
        this(context, null);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Replaces the slides and shows the first one. */
    public void setImageList(List<SlideModel> imageList) {
        adapter.setSlides(imageList);
        viewPager.setCurrentItem(0, false);
    }

    private static final class SlideAdapter extends PagerAdapter {
        private final List<SlideModel> slides = new ArrayList<>();

        void setSlides(List<SlideModel> list) {
            slides.clear();
            slides.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt whenever the list changes.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            SlideModel slide = slides.get(position);
            ScaleTypes scaleType = slide.getScaleType();
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(toImageScaleType(scaleType));
            container.addView(imageView);

            RequestCreator request = Picasso.get().load(slide.getImageUrl()).fit();
            if (scaleType == ScaleTypes.CENTER_CROP) {
                request.centerCrop();
            } else if (scaleType == ScaleTypes.CENTER_INSIDE) {
                request.centerInside();
            }
            request.into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ImageView imageView = (ImageView) object;
            Picasso.get().cancelRequest(imageView);
            container.removeView(imageView);
        }

        private static ImageView.ScaleType toImageScaleType(ScaleTypes type) {
            switch (type) {
                case CENTER_CROP:
                    return ImageView.ScaleType.CENTER_CROP;
                case CENTER_INSIDE:
                    return ImageView.ScaleType.CENTER_INSIDE;
                case FIT:
                default:
                    return ImageView.ScaleType.FIT_XY;
            }
        }
    }
}
