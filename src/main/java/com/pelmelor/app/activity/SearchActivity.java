/*
 * Searches articles by the text typed into the search box and pages through the results in a list.
 * Pressing the keyboard's search action resets paging and requests page 1. Scrolling to the bottom
 * starts a ThreadData, which through the main-thread mHandler shows a loading footer, waits two
 * seconds and then asks for the next page. Each answer arrives on the main thread in loadSearch,
 * which clears isLoading, updates the header or error views, appends the articles and sets
 * limitData when no further page is expected. Requests are held in a CompositeDisposable and
 * released, together with pending handler messages, in onDestroy.
 */
package com.pelmelor.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.pelmelor.app.models.ArticleList.ArticleList;
import com.pelmelor.app.models.ArticleList.RootArticle;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText txtSearch;
    private TextView tvCancel, tvError, tvError404, tvKey, tvResult;
    private TextView tvKey1, tvResult1;
    private RelativeLayout rlClear, rlResult, rlHeader;
    private LinearLayout llError;
    private ListView lvSearch;
    /**
     * Holds every article shown so far for the current query. It is replaced by a fresh list on
     * each new search and shared with the adapter, so appended rows appear after
     * notifyDataSetChanged.
     */
    private List<ArticleList> articleLists;
    private Toolbar toolbar;

    private View footerView;
    private Handler mHandler;
    /**
     * Set when a next-page load is scheduled, so repeated onScroll calls at the bottom start only
     * one ThreadData. The request's answer clears it.
     */
    private boolean isLoading = false;
    private ListviewTagListAdapter listviewTagListAdapter;
    /**
     * Set once the server signals there are no further pages or a request fails. It keeps onScroll
     * from scheduling loads until a later successful answer clears it.
     */
    private boolean limitData = false;
    /**
     * Page size sent with every request; loadSearch also uses it to work out whether more pages
     * exist.
     */
    private int size = 10;
    /**
     * One-based number of the page last requested; mHandler increments it before each next-page
     * load.
     */
    private int page = 1;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Views must be bound before textChange and the listeners below refer to them.
        pageInit();
        textChange(txtSearch);
        lvSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes any footer. A load starts only when the last row is
                // visible, the list has more than four rows, and no load is pending or known to be
                // finished.
                if (absListView.getLastVisiblePosition() == totalItemCount - 1 &&
                        totalItemCount != 0 && !isLoading && totalItemCount > 4 && !limitData) {
                    isLoading = true;
                    new ThreadData().start();
                }
            }
        });
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The footer is appended after all articles and there is no header, so position
                // indexes articleLists directly; the loading footer opens nothing.
                if (position < articleLists.size()) {
                    Share.detail(SearchActivity.this, articleLists.get(position).getID());
                }
            }
        });

        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A new search drops the old results: page returns to 1, and a new list and
                // adapter replace the old ones, so rows from the earlier query disappear at once
                // instead of mixing with the new ones.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    articleLists = new ArrayList<>();
                    listviewTagListAdapter = new ListviewTagListAdapter(SearchActivity.this, articleLists);
                    lvSearch.setAdapter(listviewTagListAdapter);
                    loadSearch(page);
                    // Hides the keyboard so the incoming results are not covered.
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
                    Pelmelor.sendEvent("Search Article", "Search", txtSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Binds the layout's views, applies fonts and wires the click listeners. mHandler is created
     * here on the main thread, so its messages run there and may touch views. The footer is
     * inflated once and reused: it is added and removed for each page, not recreated.
     */
    private void pageInit() {
        LayoutInflater inflater = LayoutInflater.from(SearchActivity.this);
        footerView = inflater.inflate(R.layout.footer_view, null);
        mHandler = new mHandler();
        Pelmelor.setScreenName("Search");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtSearch = (EditText) findViewById(R.id.txtSearch);
        tvKey1 = (TextView) findViewById(R.id.tvKey1);
        tvResult1 = (TextView) findViewById(R.id.tvResult1);
        tvKey = (TextView) findViewById(R.id.tvKey);
        tvResult = (TextView) findViewById(R.id.tvResult);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvError = (TextView) findViewById(R.id.tvError);
        tvError404 = (TextView) findViewById(R.id.tvError404);
        llError = (LinearLayout) findViewById(R.id.llError);
        lvSearch = (ListView) findViewById(R.id.lvSearch);
        rlClear = (RelativeLayout) findViewById(R.id.rlDelete);
        rlResult = (RelativeLayout) findViewById(R.id.rlResult);
        rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);
        tvCancel.setTypeface(Utils.getFontLatoRegular(this));
        txtSearch.setTypeface(Utils.getFontLatoRegular(this));
        tvKey.setTypeface(Utils.getFontLatoLight(this));
        tvResult.setTypeface(Utils.getFontLatoLight(this));
        tvKey1.setTypeface(Utils.getFontLatoLight(this));
        tvResult1.setTypeface(Utils.getFontLatoLight(this));
        tvError404.setTypeface(Utils.getFontLatoBold(this));
        tvError.setTypeface(Utils.getFontLatoLight(this));
        tvCancel.setOnClickListener(this);
        rlClear.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Requests one page of results for the current text of the search box. The call runs on a new
     * thread and its answer is observed on the main thread, so the callbacks below can change
     * views directly. The parameter shadows the page field, so each callback judges the page it
     * actually asked for.
     */
    private void loadSearch(final int page) {
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        apiService.getSearchList(txtSearch.getText().toString(), String.valueOf(page), String.valueOf(size))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<RootArticle>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e("Subscribe", d.toString());
                        // Kept so that onDestroy can cancel a request still in flight.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RootArticle object) {
                        isLoading = false;
                        // An empty first page shows the no-result panel with the query, instead of
                        // the list and its header.
                        if (page == 1 && object.getData().getArticleTotal() == 0) {
                            rlResult.setVisibility(View.VISIBLE);
                            lvSearch.setVisibility(View.GONE);
                            tvKey.setText(txtSearch.getText().toString());
                            rlHeader.setVisibility(View.GONE);
                        } else {
                            if (object != null && object.getMessage().
                                    equalsIgnoreCase("success") && object.getErrorCode() == 0) {
                                int totalArticle = object.getData().getArticleTotal();
                                llError.setVisibility(View.GONE);
                                rlResult.setVisibility(View.GONE);
                                lvSearch.setVisibility(View.VISIBLE);
                                rlHeader.setVisibility(View.VISIBLE);
                                tvKey1.setText(txtSearch.getText().toString());
                                tvResult1.setText(totalArticle + " result(s) for");
                                // True when the requested page starts past the last article, that
                                // is total <= size * (page - 1). With 25 articles and size 10,
                                // page 3 gives -5, whose absolute value 5 is under 10, so its five
                                // rows are added. Page 4 gives -15, so nothing is added and
                                // limitData stops further loads.
                                if (totalArticle - (size * page) <= 0 &&
                                        Math.abs(totalArticle - (size * page)) >= size) {
                                    lvSearch.removeFooterView(footerView);
                                    limitData = true;
                                } else {
                                    lvSearch.removeFooterView(footerView);
                                    articleLists.addAll(object.getData().getArticleList());
                                    // Every loaded article, not only the new page, has setItTop(0)
                                    // applied before the adapter redraws.
                                    for (int i = 0; i < articleLists.size(); i++) {
                                        articleLists.get(i).setItTop(0);
                                    }
                                    limitData = false;
                                    listviewTagListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A non-success answer shows the error panel, drops the footer and
                                // stops further paging.
                                llError.setVisibility(View.VISIBLE);
                                lvSearch.removeFooterView(footerView);
                                limitData = true;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error:", e.toString());
                        llError.setVisibility(View.VISIBLE);
                        lvSearch.removeFooterView(footerView);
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
        if (view == tvCancel) {
            finish();
        }
        if (view == rlClear) {
            // Clearing the text fires onTextChanged with an empty string, which hides the clear
            // button again.
            txtSearch.setText(null);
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
     * Runs on the main thread because it is created in pageInit. Message 0 shows the loading
     * footer; message 1 advances page and requests that page.
     */
    public class mHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    lvSearch.addFooterView(footerView);
                    break;
                case 1:
                    page++;
                    loadSearch(page);
                    break;
            }
        }
    }

    /**
     * Runs off the main thread so the two-second pause does not block the UI. It only posts
     * messages to mHandler, which does all view and page work. Message 0 is sent before the sleep,
     * so the footer appears at once.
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

    /**
     * Shows the clear button only while the box holds text.
     */
    private void textChange(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    rlClear.setVisibility(View.VISIBLE);
                } else {
                    rlClear.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
