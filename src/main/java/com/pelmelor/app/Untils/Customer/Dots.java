package com.pelmelor.app.Untils.Customer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelmelor.app.R;

/**
 * Page indicator: one small round dot per page of a ViewPager, with the current page's dot in the
 * toolbar colour. Dot i is child i, so callers can attach their own listeners to getChildAt(i).
 */
public class Dots extends LinearLayout {

    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;
    /**
     * Light grey for the other pages; the current page takes the toolbar colour.
     */
    private static final int COLOR_UNSELECTED = 0xFFBDBDBD;

    private ViewPager viewPager;

    /**
     * Kept so a second setViewPager call can take it off the old pager instead of stacking
     * listeners.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }
    };

    public Dots(Context context) {
        super(context);
        init();
    }

    public Dots(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Dots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Replaces any existing dots with one per page of the pager's current adapter, marks the
     * current page, and follows later page changes. A pager without an adapter gets no dots.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        removeAllViews();
        if (pager == null) {
            return;
        }

        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (DOT_SIZE_DP * density);
        int margin = (int) (DOT_MARGIN_DP * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);
            dot.setBackground(makeDot(COLOR_UNSELECTED));
            addView(dot);
        }
        selectDot(pager.getCurrentItem());
        pager.addOnPageChangeListener(pageChangeListener);
    }

    private void selectDot(int position) {
        int selected = ContextCompat.getColor(getContext(), R.color.colorToolbar);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(makeDot(i == position ? selected : COLOR_UNSELECTED));
        }
    }

    private static GradientDrawable makeDot(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
