/*
 * Shows the home feed: a pager of banners above a list that flattens every category's articles
 * into one list, with square banners from stored master data placed at the head of each category
 * after the first. The view is inflated once and reused, so setup and the first load run only on
 * the first onCreateView. getJSONBody fetches the home content off the main thread. On a
 * successful answer, bodyContentAdapter builds and sizes the list, then bannerSetAdapter fills the
 * pager and scrolls the page to the top. Pull to refresh resets the lists and repeats the fetch,
 * and onDestroy disposes any pending request.
 */
package com.pelmelor.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.pelmelor.app.Pelmelor;
import com.pelmelor.app.R;
import com.pelmelor.app.Share;
import com.pelmelor.app.Untils.Customer.Dots;
import com.pelmelor.app.Untils.Customer.ExpandableHeightListView;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.adapter.ListviewHomeAdapter;
import com.pelmelor.app.adapter.ViewPagerAdapter;
import com.pelmelor.app.conection.APIService;
import com.pelmelor.app.conection.RetrofitClient;
import com.pelmelor.app.dialog.DialogConfirmOK;
import com.pelmelor.app.helpers.Prefs;
import com.pelmelor.app.models.ContentHome.Article;
import com.pelmelor.app.models.ContentHome.ArticleAll;
import com.pelmelor.app.models.ContentHome.BannerList;
import com.pelmelor.app.models.ContentHome.CategoryList;
import com.pelmelor.app.models.ContentHome.RootContent;
import com.pelmelor.app.models.MasterData.LinkToSite;
import com.pelmelor.app.models.MasterData.Square;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PageFragmentHome extends Fragment {

    private View view;
    private ViewPager viewPager;
    private ListviewHomeAdapter listviewHomeAdapter;

    /**
     * Square banners read from master data. Their count picks the mode: none leaves category heads
     * without a banner, one is reused for every head, and more than one triggers a random pick per
     * head.
     */
    private List<Square> bannerSquare = new ArrayList<>();
    private List<BannerList> bannerLists = new ArrayList<>();
    private List<LinkToSite> linkToSites = new ArrayList<>();
    private List<CategoryList> categoryList;
    private String categoryName;

    /**
     * Flattened articles in list order, so a clicked list position indexes straight into this
     * list.
     */
    private ArrayList<ArticleAll> all = new ArrayList<>();
    private ArticleAll articleAll;

    private Dots indicator;
    private ExpandableHeightListView lvNews;
    private ScrollView scrollView;
    private SwipeRefreshLayout pullToRefresh;
    private Random randomizer;
    private String banner;
    private String urlBanner;

    /**
     * Image and link of the randomly picked square banners, filled in parallel by banner(). Entry
     * k belongs to the category at index k + 1.
     */
    private ArrayList<String> arrayBanner = new ArrayList<>();
    private ArrayList<String> arrayBannerList = new ArrayList<>();

    /**
     * oldPosition starts at -1 so the first draw is always kept. It is not reset between loads, so
     * the first pick of a new load also differs from the last pick of the one before.
     */
    private int newPosition = 0 ;
    private int oldPosition = -1;
    private TextView tvError404, tvError;
    private LinearLayout llError;
    private TextView tvline;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is kept across view recreations. When it is reused it is first detached
            // from its old parent, since a view can have only one parent, and neither setup nor
            // the fetch runs again.
            if (view == null) {
                view = inflater.inflate(R.layout.fragement_homepage, null);
                randomizer = new Random();
                pageInit();
                getJSONBody();
            } else {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        return view;
    }

    /**
     * METHOD NAME : pageInit
     * <p> INFORMATION : it's for finding view ID und bridge function
     */
    private void pageInit() {
        viewPager = view.findViewById(R.id.vphome);
        lvNews = view.findViewById(R.id.lv_News);
        indicator = view.findViewById(R.id.indicator);
        tvError = view.findViewById(R.id.tvError);
        tvError404 = view.findViewById(R.id.tvError404);
        llError = view.findViewById(R.id.llError);
        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        tvline = view.findViewById(R.id.tvline);
        pullToRefresh.setColorSchemeResources(R.color.colorToolbar);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull to refresh is switched off while the banner pager is dragged or settling
                // and on again once it is idle, so a horizontal swipe on a banner does not start a
                // refresh.
                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });


        Pelmelor.setScreenName("Home");
        tvError404.setTypeface(Utils.getFontLatoBold(getActivity()));
        tvError.setTypeface(Utils.getFontLatoLight(getActivity()));
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
    }

    /**
     * METHOD NAME : enableDisableSwipeRefresh
     * <p> INFORMATION  : pull to refresh is only allowed while the banner pager is idle
     */
     private void enableDisableSwipeRefresh(boolean enable) {
        if (pullToRefresh != null) {
            pullToRefresh.setEnabled(enable);
        }
    }

    /**
     * METHOD NAME : refreshContent
     * <p> INFORMATION  : for Pull and refresh content to update information
     */
    private void refreshContent() {
        // With no Looper passed, the Handler posts to the thread that called this, here the main
        // thread of the refresh listener. The zero delay only queues the work after the current
        // callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefresh.setRefreshing(true);
                // bodyContentAdapter appends to all, so it starts from a new list or every article
                // would appear twice after a refresh. New lists, not cleared ones: the feed and the
                // banner pager keep showing the old ones until the answer sets new adapters.
                all = new ArrayList<>();
                bannerLists = new ArrayList<>();
                arrayBanner = new ArrayList<>();
                arrayBannerList = new ArrayList<>();
                getJSONBody();
            }
        }, 0);
    }
    /**
     * METHOD NAME : getJSONBody
     * <p> INFORMATION : to get content from restApi retorfit
     */
    private void getJSONBody() {

        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        // The request runs on a new thread and its results are delivered on the main thread, so
        // the handlers below can touch views directly.
        apiService.getHomeBody()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RootContent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e("D:", d.toString());
                        // Kept so that onDestroy can dispose the subscription.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RootContent homeBodyModel) {
                        // The progress overlay of the hosting activity is hidden on any answer,
                        // good or not.
                        HomeActivity.rlProcess.setVisibility(View.GONE);
                        // Success needs a body, error code 0 and the message "Success" in any
                        // letter case. Anything else shows the error panel, with no dialog.
                        if (homeBodyModel != null && homeBodyModel.getErrorCode() == 0 && homeBodyModel.getMessage().equalsIgnoreCase("Success")) {
                            pullToRefresh.setRefreshing(false);
                            tvline.setVisibility(View.VISIBLE);
                            llError.setVisibility(View.GONE);
                            // Set again on every successful load. A click opens the detail for the
                            // article at that position in all.
                            lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    String bodyID = all.get(position).getiD();
                                    Share.detail(getActivity(),bodyID);
                                }
                        });
                        // Both lists are copied into new ArrayLists. categoryList must be set
                        // before bodyContentAdapter runs, because it reads it.
                        bannerLists = new ArrayList<>(homeBodyModel.getData().getBannerList());
                        categoryList = new ArrayList<>(homeBodyModel.getData().getCategoryList());

                        // The feed is built before the banner pager, so the scroll to the top in
                        // bannerSetAdapter happens after the list has taken its full height.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bodyContentAdapter();
                                bannerSetAdapter();
                            }
                        });

                    }else {
                        pullToRefresh.setRefreshing(false);
                        HomeActivity.rlProcess.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        pullToRefresh.setRefreshing(false);
                        Log.e("Error:", e.toString());
                        DialogConfirmOK dialogConfirmOK = new DialogConfirmOK(getActivity(), getString(R.string.alert_connection_timeout), "Error");
                        dialogConfirmOK.show();
                        HomeActivity.rlProcess.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Comlete:", "Comlete");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending answer, whose handlers need the activity.
        disposables.dispose();
    }

    /**
     * METHOD NAME : bannerSetAdapter
     * <p> INFORMATION : to bind data for banner
     */
    private void bannerSetAdapter() {
        // A new adapter is set on each load, and the indicator is bound to the pager only after
        // that.
        viewPager.setAdapter(new ViewPagerAdapter(getActivity(), bannerLists));
        indicator.setViewPager(viewPager);
        scrollView = view.findViewById(R.id.scrollHomePage);
        scrollView.smoothScrollTo(0, 0);
        // Each child of the indicator gets a click that selects the pager page of the same index.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            final int finalI = i;
            indicator.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(finalI);
                }
            });
        }
    }
    /**
     * METHOD NAME : bodyContentAdapter
     * <p> INFORMATION : bind data for the content body
     */
    private void bodyContentAdapter() {
        // Square banners come from stored master data, not from this answer. banner() picks random
        // ones only when there are at least two.
        bannerSquare = Prefs.getPreferencesMasterData().getData().getBanner().getSquare();
        if (bannerSquare != null && !bannerSquare.isEmpty() && bannerSquare.size() > 1) banner();

        // Articles get top 1 for the very first article, 2 for the first article of every later
        // category, and 0 otherwise. Example: category A with 2 articles and B with 3 give A1=1,
        // A2=0, B1=2, B2=0, B3=0; with several square banners, B1 takes arrayBanner.get(0).
        for (int i = 0; i < categoryList.size(); i++) {
            categoryName = categoryList.get(i).getName().toString();
            for (int j = 0; j < categoryList.get(i).getArticles().size(); j++) {
                Article article = categoryList.get(i).getArticles().get(j);
                articleAll = new ArticleAll(categoryName, article.getDescription(), article.getID().toString(),
                        article.getTitle().toString(), article.getAlias().toString(), article.getImageUrl().toString(),
                        article.getUpdatedOn().toString(), article.getTotalViews(),article.getUrlFromSite(),article.getTotalViewText(),article.isPodcast());
                if (i == 0 && j == 0) articleAll.setTop(1);
                else {
                    if (j == 0) {
                        articleAll.setTop(2);
                        if (bannerSquare == null || bannerSquare.isEmpty()) {
                            articleAll.setBanner("");
                            articleAll.setBannerUrl("");
                        } else {
                            // With several banners, category i uses entry i - 1, which exists
                            // because banner() drew one for each category after the first.
                            if (bannerSquare.size() > 1){
                                articleAll.setBanner(arrayBanner.get(i-1));
                                articleAll.setBannerUrl(arrayBannerList.get(i-1));
                            } else{
                                articleAll.setBanner(bannerSquare.get(0).getImage());
                                articleAll.setBannerUrl(bannerSquare.get(0).getLinkToSite());
                            }
                        }
                    } else articleAll.setTop(0);
                }
                // Articles are appended, so a new load must start from an empty all;
                // refreshContent assigns a new list for that.
                all.add(articleAll);
            }
        }
        listviewHomeAdapter = new ListviewHomeAdapter(getActivity(), all);
        lvNews.setAdapter(listviewHomeAdapter);
        // Sets the list's layout height to the summed height of its rows plus the extras computed
        // in setListViewHeightBasedOnItems.
        setListViewHeightBasedOnItems(lvNews);

    }

    /**
     * METHOD NAME : banner
     * <p> INFORMATION : to support random banner position
     */

    private void banner() {
        // Draws one banner for each category after the first, categoryList.size() - 1 in all. A
        // draw equal to the previous one is dropped and the step repeated through i--, so
        // neighbouring categories never share a banner, though non-neighbours can. It needs at
        // least two banners, or the loop could not finish; the caller checks that.
        for (int i = 0; i < categoryList.size() - 1; i++) {
            newPosition = randomizer.nextInt(bannerSquare.size());
            if (newPosition != oldPosition) {
                oldPosition = newPosition;
                banner = bannerSquare.get(newPosition).getImage();
                urlBanner = bannerSquare.get(newPosition).getLinkToSite();
                arrayBanner.add(banner);
                arrayBannerList.add(urlBanner);
            } else i--;
        }
    }

    /**
     * METHOD NAME : setListViewHeightBasedOnItems
     * <p> INFORMATION : to fix size of listview form items in listview
     */

    static public boolean setListViewHeightBasedOnItems(ExpandableHeightListView listView) {

        // Returns false and changes nothing when no adapter is set.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int numberOfItems = listAdapter.getCount();
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {

                // Each row is built fresh and measured with a width of at most 500 dp in pixels
                // (1000 px at density 2.0) and an unbounded height.
                View item = listAdapter.getView(itemPos, null, listView);
                int px500 = (int) (500 * (listView.getResources().getDisplayMetrics().density));
                item.measure(View.MeasureSpec.makeMeasureSpec(px500, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalItemsHeight += item.getMeasuredHeight();
            }
            // One divider is counted per row. Example: three rows of 200 px, a 2 px divider and 10
            // px padding top and bottom give 600 + 6 + 20, plus the fixed 102 * 10 = 1020, for a
            // height of 1646 px.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems);
            int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = 102 * 10 + totalItemsHeight + totalDividersHeight + totalPadding;
            listView.setLayoutParams(params);
            listView.requestLayout();
            return true;
        } else {
            return false;
        }
    }
}
