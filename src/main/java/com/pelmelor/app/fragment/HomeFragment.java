/*
 * Builds the home screen from the cached category list. It creates a horizontal strip of tabs, one
 * home tab followed by one per category, and a ViewPager with a PageFragmentHome first and a
 * PageFragment per category, so tab index and page index match. Tapping a tab sets the pager's
 * current item, and the page change listener then calls checkClick. checkClick asks the selected
 * category page to load, recolors the tabs and scrolls the strip to the selected tab. The view is
 * built once and kept, and tabMenu must run before loadTab, which reads the tab labels it sets.
 */
package com.pelmelor.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelmelor.app.Pelmelor;
import com.pelmelor.app.R;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.adapter.TabMenuAdapter;
import com.pelmelor.app.helpers.Prefs;
import com.pelmelor.app.models.MasterData.Category;
import com.pelmelor.app.models.MasterData.MasterDataRoot;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    private TabMenuAdapter tabMenuAdapter;
    private TextView[] tvTabMenu;
    private LinearLayout llTabMain;
    private ViewPager pager;
    private HorizontalScrollView horizontalScrollView;

    private View viewparent, view, view1;
    private List<Category> menuList;
    /**
     * Read when the fragment is constructed; onCreateView takes the category list from it on every
     * call.
     */
    private MasterDataRoot masterDataRoot = Prefs.getPreferencesMasterData();

    private PageFragment[] pageFrag;
    private Fragment[] fmPage;
    private int scrollIndex = 0, scroll2 = 0;
    /**
     * Static, so these values are shared by every HomeFragment instance and outlive any one of
     * them. min holds the last selected tab and max the last tab index.
     */
    static int min, max;
    private PageFragment pageFragement;
    private PageFragmentHome pageFragmentHome;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        menuList = new ArrayList<>();
        menuList = masterDataRoot.getData().getCategories();
        if (this.viewparent == null) {
            this.viewparent = inflater.inflate(R.layout.fragement_home, container, false);
            PageInit();
            tabMenu();
            loadTab();
        } else {
            ViewGroup parent = (ViewGroup) this.viewparent.getParent();
            if (parent != null) {
                parent.removeView(this.viewparent);
            }
        }
        return this.viewparent;
    }

    private void PageInit() {
        llTabMain = viewparent.findViewById(R.id.llTabMain);
        horizontalScrollView = viewparent.findViewById(R.id.scroll);
        pager = viewparent.findViewById(R.id.pager);
        Pelmelor.setScreenName("Home");
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.tvToolbarText.setText(R.string.home_name);
        HomeActivity.tvToolbarText.setTextSize(25);
        HomeActivity.tvToolbarText.setTypeface(Utils.getFontPrataRegular(getActivity()));
        HomeActivity.ivSearch.setVisibility(View.VISIBLE);
        HomeActivity.eventClickHome();
    }

    private void tabMenu() {
        if (menuList != null && menuList.size() > 0) {
            // One slot more than the categories, for the home tab; with 4 categories the array
            // holds 5 tabs, indexes 0 to 4.
            tvTabMenu = new TextView[menuList.size() + 1];
            LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Tab 0 is the home icon tab; the category tabs follow it
            view = vi.inflate(R.layout.tab_item, null);
            tvTabMenu[0] = view.findViewById(R.id.tvitem);
            tvTabMenu[0].setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.house, 0, 0);
            tvTabMenu[0].setPadding(0, 40, 0, 0);
            tvTabMenu[0].setBackgroundResource(R.drawable.radius);
            llTabMain.addView(view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTabMenu[0].getLayoutParams();
            // Width and padding here are raw pixels, not dp, so the home tab's size varies with
            // screen density.
            params.width = 90;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            tvTabMenu[0].setLayoutParams(params);
            for (int i = 0; i < menuList.size(); i++) {
                view1 = vi.inflate(R.layout.tab_item, null);
                llTabMain.addView(view1);
                tvTabMenu[i + 1] = view1.findViewById(R.id.tvitem);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) tvTabMenu[i + 1].getLayoutParams();
                params1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                params1.height = LinearLayout.LayoutParams.MATCH_PARENT;
                String txtitemTab = menuList.get(i).getName();
                int catId = menuList.get(i).getID();
                tvTabMenu[i + 1].setTypeface(Utils.getFontGothamNarrowBook(getActivity()));
                tvTabMenu[i + 1].setText(txtitemTab);
                tvTabMenu[i + 1].setLayoutParams(params1);
                // The view ID is replaced by the category ID, so R.id.tvitem no longer finds this
                // tab, and tabs are reached through tvTabMenu instead.
                tvTabMenu[i + 1].setId(catId);
                llTabMain.invalidate();
            }
            for (int i = 0; i < tvTabMenu.length; i++) {
                // Copied to a final local so the anonymous listener captures this loop's index
                // rather than the changing counter.
                final int tabIndex = i;
                tvTabMenu[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(tabIndex);
                    }
                });
            }
        }
    }

    /**
     * Called from onPageSelected, which a tab click reaches by setting the current item.
     */
    private void checkClick(int index) {
        // Setting the item the pager already shows does not fire onPageSelected again, so this
        // call does not loop back here.
        pager.setCurrentItem(index);
        // Page 0 is the home page and pageFrag[0] is never filled, so only category pages get
        // loadData.
        if (index > 0) {
            pageFrag[index].loadData();
        }
        max = tvTabMenu.length - 1;

        for (int i = 0; i < tvTabMenu.length; i++) {
            if (i == index) {
                tvTabMenu[i].setTextColor(getResources().getColor(R.color.colorTabTextSelected));
                tvTabMenu[i].setBackgroundResource(R.drawable.radius);
                // The index is copied for the posted Runnable. Posting defers the scroll until
                // after the pending layout pass, so getLeft gives the tab's laid-out position; for
                // a tab whose left edge is 300 px the strip scrolls to x = 300.
                final int tabIndex = i;
                // Scroll the tab strip forward or back depending on the direction of the move
                horizontalScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Either way the strip scrolls to the selected tab's position, which
                        // HorizontalScrollView clamps to its range.
                        if (tabIndex > min && tabIndex <= max) {
                            min = tabIndex;
                            scroll2 = 0;
                            scrollIndex = 0;
                            scroll2 += tvTabMenu[tabIndex].getLeft();
                            horizontalScrollView.scrollTo(scroll2, 0);
                        } else {
                            min = tabIndex;
                            scroll2 = 0;
                            scroll2 += tvTabMenu[tabIndex].getLeft();
                            horizontalScrollView.scrollTo(scroll2, 0);
                        }

                    }
                });
            } else {
                tvTabMenu[i].setTextColor(getResources().getColor(R.color.colorTabText));
                tvTabMenu[i].setBackground(null);
            }
        }
    }

    private void loadTab() {

        pageFragement = new PageFragment();
        pageFragmentHome = new PageFragmentHome();
        fmPage = new PageFragment[menuList.size()];
        tabMenuAdapter = new TabMenuAdapter(getChildFragmentManager());
        tabMenuAdapter.addFrag(pageFragmentHome, "Home");
        // Indexed like the tabs, from 1 to the number of categories, so checkClick can look up a
        // page by tab index.
        pageFrag = new PageFragment[menuList.size() + 1];
        for (int i = 1; i <= menuList.size(); i++) {
            PageFragment pageFragment = new PageFragment();
            Bundle data = new Bundle();
            // The tab label goes to the page both as the "gtri" argument and as its title in the
            // adapter.
            data.putString("gtri", tvTabMenu[i].getText().toString());
            pageFragment.setArguments(data);
            tabMenuAdapter.addFrag(pageFragment, tvTabMenu[i].getText().toString());
            pageFrag[i] = pageFragment;
        }

        pager.setAdapter(tabMenuAdapter);
        // A limit equal to the category count keeps every page alive, since no more pages than
        // that ever lie beside the selected one, so all category pages stay created while
        // browsing.
        pager.setOffscreenPageLimit(menuList.size());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkClick(position);
            }
        });
    }
}
