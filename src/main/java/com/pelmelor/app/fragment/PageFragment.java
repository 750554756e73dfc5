/*
 * Shows a paged, pull-to-refresh list of articles for one category, named by the "gtri" argument.
 * pageInit wires the list, adapter, scroll, click and refresh listeners, and loadData makes the
 * first request. Reaching the end of the list starts a ThreadData, which sends message 0 to show a
 * footer and, about two seconds later, message 1 to mHandler, which requests the next page. page,
 * isLoading and limitData are shared by the scroll listener, the handler and the request
 * callbacks, which all run on the main thread. refreshContent clears the list and starts again
 * from page 1.
 */
package com.pelmelor.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelmelor.app.Pelmelor;
import com.pelmelor.app.R;
import com.pelmelor.app.Share;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.adapter.ListviewContentAdapter;
import com.pelmelor.app.conection.APIService;
import com.pelmelor.app.conection.RetrofitClient;
import com.pelmelor.app.dialog.DialogConfirmOK;
import com.pelmelor.app.helpers.Prefs;
import com.pelmelor.app.models.ArticleList.ArticleList;
import com.pelmelor.app.models.ArticleList.RootArticle;
import com.pelmelor.app.models.MasterData.Rectangle;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PageFragment extends Fragment {
    /**
     * Shared with the adapter. Pages are appended here in place and the list is cleared on
     * refresh.
     */
    private List<ArticleList> articleLists = new ArrayList<ArticleList>();
    private TextView tvError, tvError404;
    private RelativeLayout rlProgresBar;
    private LinearLayout llError;
    private ListView lvContent;
    private ListviewContentAdapter listviewContentAdapter;
    private View view;
    /**
     * Loading footer, added by handler message 0 and removed when any answer or error arrives.
     */
    private View footerView;
    /**
     * page is the last page requested, starting at 1. size is both the page size sent to the API
     * and the step used in the end-of-data check.
     */
    private int page = 1, size = 10;
    private String category;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * isLoading blocks a second ThreadData while a page is on its way. limitData stops paging
     * after the last page, a failed answer or an error, until refreshContent clears it.
     */
    private boolean isLoading = false;
    private boolean isRefresh = false;
    private boolean limitData = false;
    private com.pelmelor.app.fragment.PageFragment.mHandler mHandler;
    private List<Rectangle> bannerRectangle;
    private Rectangle rectangle;
    private Random randomizer;

    private static com.pelmelor.app.fragment.PageFragment fragment;
    /**
     * Collects each request's Disposable so that onDestroy can cancel answers still pending.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // The footer is kept with the view, so a footer added before the view is reused can
            // still be removed.
            footerView = inflater.inflate(R.layout.footer_view, null);
            view = inflater.inflate(R.layout.fragment_page, null);
            pageInit();
        } else {
            // A reused view may still have the previous container as its parent, and adding it
            // again would throw, so it is detached first.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
        return view;
    }

    private void articleListAdapter(int page) {
        String pageSend = String.valueOf(page);
        String sizeSent = String.valueOf(size);
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        // The request runs on a new thread, while the callbacks run on the main thread because
        // they change views.
        Observable<RootArticle> observable = apiService.getArticleList(category, pageSend, sizeSent).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new Observer<RootArticle>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.e("Subscribe", d.toString());
                disposables.add(d);
            }

            @Override
            public void onNext(RootArticle rootArticle) {
                // isLoading is cleared on any answer so the scroll listener can ask for more. The
                // error path clears it too.
                isLoading = false;
                // Success requires a non-null answer, a message of "Success" ignoring case, and an
                // error code of 0.
                if (rootArticle != null && rootArticle.getMessage().equalsIgnoreCase("Success") && rootArticle.getErrorCode() == 0) {
                    pullToRefresh.setRefreshing(false);
                    rlProgresBar.setVisibility(View.GONE);
                    llError.setVisibility(View.GONE);
                    // Worked example with size 10 and total 25: page 3 gives 25-30=-5, and 5<10,
                    // so its items are added; page 4 gives -15, and 15>=10, so paging stops. With
                    // total 30, page 3 gives 0 and is added, while page 4 gives exactly -10 and
                    // stops.
                    int total = rootArticle.getData().getArticleTotal();
                    // The requested page lies entirely beyond the total: stop paging.
                    if (total - (size * page) <= 0 && (Math.abs(total - (size * page)) >= (size))) {
                        pullToRefresh.setRefreshing(false);
                        lvContent.removeFooterView(footerView);
                        // In this branch the answer's items are not added to the list.
                        limitData = true;

                    } else {
                        // The footer is removed on every answer, and the next ThreadData adds it
                        // again.
                        lvContent.removeFooterView(footerView);
                        // Items append after earlier pages, so the loop below re-tags every item
                        // loaded so far, and re-picks its banner, not only the new page.
                        articleLists.addAll(rootArticle.getData().getArticleList());
                        // First item is the top story; every fifth item after it carries a random banner.
                        for (int i = 0; i < articleLists.size(); i++) {
                            // With i % 5, a 20-item list tags index 0 as type 1, indices 5, 10 and
                            // 15 as type 2, and the rest as type 0.
                            randomizer = new Random();
                            if (bannerRectangle != null && bannerRectangle.size() > 0) {
                                rectangle = bannerRectangle.get(randomizer.nextInt(bannerRectangle.size()));
                            }
                            if (i == 0) {
                                articleLists.get(i).setItTop(1);
                            } else if (i != 0 && i % 5 == 0) {
                                if (bannerRectangle != null && bannerRectangle.size() > 0) {
                                    articleLists.get(i).setBanner(rectangle.getImage());
                                    articleLists.get(i).setBannerUrl(rectangle.getLinkToSite());
                                }
                                articleLists.get(i).setItTop(2);
                            } else {
                                articleLists.get(i).setItTop(0);
                            }
                        }
                        listviewContentAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed answer shows the error layout and stops paging. Only refreshContent
                    // clears limitData again.
                    pullToRefresh.setRefreshing(false);
                    rlProgresBar.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                    lvContent.removeFooterView(footerView);
                    limitData = true;
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("Error:", e.toString());
                // On failure a dialog is shown instead of the error layout, and paging stops until
                // a refresh starts again from page 1, so no page is skipped.
                pullToRefresh.setRefreshing(false);
                rlProgresBar.setVisibility(View.GONE);
                lvContent.removeFooterView(footerView);
                limitData = true;
                isLoading = false;
                llError.setVisibility(View.GONE);
                // Any error shows the connection-timeout text, whatever the actual cause was.
                new DialogConfirmOK(getActivity(), getString(R.string.alert_connection_timeout), "Error").show();
            }


            @Override
            public void onComplete() {
                Log.e("Comlete:", "Comlete");
            }
        });
    }

    private void pageInit() {
        // The adapter shares articleLists, so appending to or clearing the list and then notifying
        // updates the rows.
        listviewContentAdapter = new ListviewContentAdapter(getActivity(), articleLists);
        tvError = (TextView) view.findViewById(R.id.tvError);
        tvError404 = (TextView) view.findViewById(R.id.tvError404);
        rlProgresBar = (RelativeLayout) view.findViewById(R.id.rlProgressbar);
        llError = (LinearLayout) view.findViewById(R.id.llError);
        lvContent = (ListView) view.findViewById(R.id.lvContent);
        lvContent.setAdapter(listviewContentAdapter);
        // Created here on the main thread, so its messages are handled on the main thread and may
        // touch views.
        mHandler = new mHandler();
        pullToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setColorSchemeResources(R.color.colorToolbar);
        tvError404.setTypeface(Utils.getFontLatoBold(getActivity()));
        tvError.setTypeface(Utils.getFontLatoLight(getActivity()));
        // May be null or empty, in which case no item gets a banner.
        bannerRectangle = Prefs.getPreferencesMasterData().getData().getBanner().getRectangle();
        // The fragment needs arguments holding the "gtri" key before its view is built. The value
        // is lower-cased, which later comparisons rely on.
        category = getArguments().getString("gtri").toLowerCase();
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, the footer included when present, is visible and the
                // list is not empty. An empty list never pages, so the first page comes from
                // loadData or a refresh.
                if (absListView.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount != 0) {
                    if (isLoading == false && limitData == false) {
                        // Set before the thread starts, so scroll callbacks during the two-second
                        // wait cannot start a second thread.
                        isLoading = true;
                        new com.pelmelor.app.fragment.PageFragment.ThreadData().start();
                    }
                }
            }
        });
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loading footer, after the last article, opens nothing.
                if (position < articleLists.size()) {
                    String articleId = articleLists.get(position).getiD();
                    Share.detail(getActivity(), articleId);
                }
            }
        });
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
    }

    /**
     * Runs off the main thread only to wait, and leaves view work to mHandler. If interrupted, it
     * cuts the wait short and still sends message 1.
     */
    public class ThreadData extends Thread {
        @Override
        public void run() {
            super.run();
            mHandler.sendEmptyMessage(0);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Message message = mHandler.obtainMessage(1);
            mHandler.sendMessage(message);
        }
    }

    // Message 0 shows the loading footer, message 1 loads the next page.
    @SuppressLint("HandlerLeak")
    public class mHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The footer is added here each time, and every answer or error removes it
                    // again.
                    lvContent.addFooterView(footerView);
                    break;
                case 1:
                    // page is advanced before the request, so it always holds the last page
                    // requested. isLoading clears when the request returns.
                    articleListAdapter(++page);
                    break;
            }
        }
    }

    private void refreshContent() {
        // Posting with a delay of 0 runs the reset on a later pass of the main loop, not inside
        // the refresh callback itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefresh.setRefreshing(true);
                articleLists.clear();
                // The list view must hear of the emptied list before its next layout.
                listviewContentAdapter.notifyDataSetChanged();
                // Resetting page and clearing limitData lets scrolling page again after an end of
                // data or an error.
                page = 1;
                limitData = false;
                articleListAdapter(page);
            }
        }, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending answers and the next page's messages; a request started later is dropped
        // at once.
        disposables.dispose();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void loadData() {
        // category is already lower-cased, so this matches "home" and skips the screen name only
        // for that category.
        if (!category.equalsIgnoreCase("Home")) {
            Pelmelor.setScreenName("Category " + category);
        }
        // Only an empty list starts a load, so calling this again after data has arrived only sets
        // the screen name.
        if (articleLists.size() <= 0) {
            articleListAdapter(page);
        }
    }
}
