/*
 * Lists articles matching a keyword passed in the launching intent and loads further pages as the
 * user scrolls. onCreate reads the keyword, binds views in pageInt and requests page 1 through
 * relatedSearch. Scrolling to the bottom starts a ThreadData, whose messages to mHandler show a
 * loading footer, wait two seconds and then request the next page. Answers arrive on the main
 * thread, clear isLoading, append articles and set limitData when no further page is expected.
 * onDestroy releases requests and pending handler messages.
 */
package com.pelmelor.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelmelor.app.Pelmelor;
import com.pelmelor.app.R;
import com.pelmelor.app.Share;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.adapter.ListviewTagListAdapter;
import com.pelmelor.app.conection.APIService;
import com.pelmelor.app.conection.RetrofitClient;
import com.pelmelor.app.helpers.Prefs;
import com.pelmelor.app.models.ArticleList.ArticleList;
import com.pelmelor.app.models.ArticleList.RootArticle;
import com.pelmelor.app.models.MasterData.Rectangle;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TagListActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvError, tvError404;
    private ListView lvTagList;
    private TextView tvToolbarTitle;
    private String keyword, banner, urlBanner, t;
    private int size = 10;
    private int page = 1;
    private ListviewTagListAdapter listviewTagListAdapter;
    private mHandler mHandler;
    private boolean isLoading = false;
    private List<Rectangle> bannerRectangle;
    private Rectangle rectangle;
    private Random randomizer;
    private int newPosition = 0, oldPosition = -1;
    private boolean limitData = false;
    /**
     * Created with the activity and shared with the adapter for the activity's whole life. Pages
     * are appended to it; the list is never replaced.
     */
    private List<ArticleList> articleLists = new ArrayList<>();
    private View footerView;
    private Toolbar toolbar;
    private LinearLayout llError;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taglist);
        // Serves both as the search term and as the toolbar title, so it must be read before
        // pageInt sets the title.
        keyword = getIntent().getStringExtra("keyword");
        bannerRectangle = Prefs.getPreferencesMasterData().getData().getBanner().getRectangle();

        pageInt();
        // Must follow pageInt, because the answer uses the adapter, footer and error views that
        // pageInt sets up.
        relatedSearch(page);
        lvTagList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer. A load starts only at the bottom of a list
                // of more than four rows, with none pending and more pages expected.
                if (absListView.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount != 0 && !isLoading && !limitData && totalItemCount > 4) {
                    isLoading = true;
                    new ThreadData().start();
                }

            }
        });
        lvTagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // No header is added and the footer sits last, so position maps straight to
                // articleLists; the loading footer opens nothing.
                if (position < articleLists.size()) {
                    String id = articleLists.get(position).getiD();
                    Share.detail(TagListActivity.this, id);
                }
            }
        });

    }

    /**
     * Binds views and fonts, creates mHandler on the main thread, and attaches the adapter over
     * articleLists before the first request is made.
     */
    private void pageInt() {
        Pelmelor.setScreenName("Tag list");
        LayoutInflater inflater = LayoutInflater.from(TagListActivity.this);
        footerView = inflater.inflate(R.layout.footer_view, null);
        lvTagList = (ListView) findViewById(R.id.lvReleted);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        tvToolbarTitle.setText(keyword);
        ivBack = (ImageView) findViewById(R.id.ivHome);
        mHandler = new mHandler();
        tvError = (TextView) findViewById(R.id.tvError);
        tvError404 = (TextView) findViewById(R.id.tvError404);
        llError = (LinearLayout) findViewById(R.id.llError);
        tvError404.setTypeface(Utils.getFontLatoBold(this));
        tvError.setTypeface(Utils.getFontLatoLight(this));
        tvToolbarTitle.setTypeface(Utils.getFontLatoRegular(this));
        tvToolbarTitle.setTypeface(Utils.getFontLatoLight(this));
        ivBack.setOnClickListener(this);
        listviewTagListAdapter = new ListviewTagListAdapter(TagListActivity.this, articleLists);
        lvTagList.setAdapter(listviewTagListAdapter);
        // Titles longer than ten characters get a smaller text size and left alignment.
        if (tvToolbarTitle.getText().length() > 10) {
            tvToolbarTitle.setTextSize(20);
            tvToolbarTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Fetches one page for keyword with the same search call SearchActivity uses. The request runs
     * on a new thread and its callbacks run on the main thread. The parameter shadows the page
     * field.
     */
    private void relatedSearch(final int page) {
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        apiService.getSearchList(keyword, String.valueOf(page), String.valueOf(size))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<RootArticle>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e("Subscribe", d.toString());
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RootArticle object) {
                        isLoading = false;
                        if (object != null && object.getMessage().
                                equalsIgnoreCase("success") && object.getErrorCode() == 0) {
                            llError.setVisibility(View.GONE);
                            int totalArticle = object.getData().getArticleTotal();
                            // A total below one page, for example 7 with size 10, means page 1 is
                            // the only page, so scrolling never requests more.
                            if (totalArticle < size) {
                                limitData = true;
                            }
                            // True when the requested page starts past the last article, that is
                            // total <= size * (page - 1). With 25 articles, page 3 yields -5 and
                            // its rows are added. Page 4 yields -15, so nothing is added and
                            // paging stops.
                            if (totalArticle - (size * page) <= 0 &&
                                    Math.abs(totalArticle - (size * page)) >= size) {
                                lvTagList.removeFooterView(footerView);
                                limitData = true;
                            } else {
                                lvTagList.removeFooterView(footerView);
                                articleLists.addAll(object.getData().getArticleList());
                                listviewTagListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-success answer hides the list entirely behind the error panel.
                            llError.setVisibility(View.VISIBLE);
                            lvTagList.setVisibility(View.GONE);
                            limitData = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error:", e.toString());
                        llError.setVisibility(View.VISIBLE);
                        lvTagList.removeFooterView(footerView);
                        limitData = true;
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Comlete:", "Comlete");
                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        if (view == ivBack) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending answers and the next page's messages; a request started later is dropped
        // at once.
        disposables.dispose();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Main-thread handler: message 0 adds the loading footer; message 1 moves to the next page and
     * requests it. The answer clears isLoading.
     */
    public class mHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    lvTagList.addFooterView(footerView);
                    break;
                case 1:
                    page++;
                    relatedSearch(page);
                    break;
            }
        }
    }

    /**
     * Off-main-thread timer. It posts message 0 at once so the footer appears, sleeps two seconds,
     * then posts message 1. All view and page changes happen in mHandler.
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
}
