/*
 * Shows one list of popular articles, fetched once from the API when the fragment's view is first
 * built. onCreateView inflates the layout, and pageInt binds the widgets, the adapter and click
 * handling to the shared articleLists. articleListAdapter then requests the list off the main
 * thread and fills articleLists on the main thread. The view is cached in a field, so later
 * onCreateView calls reuse it and neither rebind nor refetch. Each item is tagged with a row type,
 * and some items get a banner picked at random from stored master data.
 */
package com.pelmelor.app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelmelor.app.Pelmelor;
import com.pelmelor.app.R;
import com.pelmelor.app.Share;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.adapter.ListviewContentAdapter;
import com.pelmelor.app.conection.APIService;
import com.pelmelor.app.conection.RetrofitClient;
import com.pelmelor.app.helpers.Prefs;
import com.pelmelor.app.models.ArticleList.ArticleList;
import com.pelmelor.app.models.ArticleList.RootArticle;
import com.pelmelor.app.models.MasterData.Rectangle;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MostPopularFragment extends Fragment {
    private View view;
    /**
     * Shared with the adapter built in pageInt and filled in place, so the adapter shows new items
     * once notifyDataSetChanged is called.
     */
    private List<ArticleList> articleLists = new ArrayList<ArticleList>();
    private TextView tvError, tvError404;
    private RelativeLayout rlPro;
    private ListView lvMostPopular;
    /**
     * Banner choices read from stored master data. When this is null or empty, no item gets a
     * banner.
     */
    private List<Rectangle> bannerRectangle;
    private Random randomizer;
    private Rectangle rectangle;
    private LinearLayout llError;
    private ListviewContentAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once. pageInt and the fetch must run after the inflate, because
        // they look up widgets inside it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragement_mostpopular, null);
            pageInt();
            articleListAdapter();
        } else {
            // A reused view may still be attached to the previous container, and adding a view
            // that already has a parent throws, so it is detached first.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
        return view;
    }

    private void pageInt() {
        bannerRectangle = Prefs.getPreferencesMasterData().getData().getBanner().getRectangle();
        rlPro = (RelativeLayout) view.findViewById(R.id.rlProgressbar);
        tvError = (TextView) view.findViewById(R.id.tvError);
        tvError404 = (TextView) view.findViewById(R.id.tvError404);
        lvMostPopular = (ListView) view.findViewById(R.id.lvMostpopular);
        llError = (LinearLayout) view.findViewById(R.id.llError);
        adapter = new ListviewContentAdapter(getActivity(), articleLists);
        lvMostPopular.setAdapter(adapter);
        Pelmelor.setScreenName("Most popular");
        lvMostPopular.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes articleLists directly, which holds because this list adds no
                // header or footer views.
                String articleId = articleLists.get(position).getiD();
                Share.detail(getActivity(), articleId);
            }
        });
        tvError404.setTypeface(Utils.getFontLatoBold(getActivity()));
        tvError.setTypeface(Utils.getFontLatoLight(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the title is set again each time the
        // fragment comes back to the front.
        HomeActivity.setTitle(getString(R.string.most_popular));
        HomeActivity.eventClickMost ();
    }

    private void articleListAdapter() {
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        // The request runs on a new thread and its callbacks run on the main thread, because
        // onNext changes views.
        Observable<RootArticle> observable = apiService.getPopularList().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new Observer<RootArticle>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.e("Subscribe", d.toString());
            }

            @Override
            public void onNext(RootArticle rootArticle) {
                // The progress overlay is hidden for any answer, whether it succeeded or not.
                rlPro.setVisibility(View.GONE);
                // Only a non-null answer whose message equals "success", ignoring case, fills the
                // list. Any other answer shows the error layout instead.
                if (rootArticle != null && rootArticle.getMessage().equalsIgnoreCase("success")) {
                    llError.setVisibility(View.GONE);
                    articleLists.addAll(rootArticle.getData().getArticleList());

                    // First item is the top story; every fourth item after it carries a random banner.
                    for (int i = 0; i < articleLists.size(); i++) {
                        // A new Random and a new banner are drawn on every pass, so each banner
                        // slot gets its own pick. For 12 items, index 0 becomes type 1, indices 4
                        // and 8 become type 2, and the rest become type 0.
                        randomizer = new Random();
                        if (bannerRectangle != null && bannerRectangle.size() > 0) {
                            rectangle = bannerRectangle.get(randomizer.nextInt(bannerRectangle.size()));
                        }
                        if (i == 0) {
                            articleLists.get(i).setItTop(1);
                        } else if (i != 0 && i % 4 == 0) {
                            if (bannerRectangle != null && bannerRectangle.size() > 0) {
                                // rectangle is assigned earlier in this same pass only when the
                                // banner list is non-empty, so the same check guards its use here.
                                articleLists.get(i).setBanner(rectangle.getImage());
                                articleLists.get(i).setBannerUrl(rectangle.getLinkToSite());
                            }
                            // Type 2 is set even when there is no banner list, and then the item
                            // keeps whatever banner fields it already had.
                            articleLists.get(i).setItTop(2);
                        } else {
                            articleLists.get(i).setItTop(0);
                        }
                    }

                    // The adapter reads articleLists directly, so this call is what makes the
                    // added rows appear.
                    adapter.notifyDataSetChanged();
                } else {
                    llError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network or parse failure hides the progress overlay and shows the error
                // layout. Nothing here retries the request.
                Log.e("Error:", e.toString());
                rlPro.setVisibility(View.GONE);
                llError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                Log.e("Comlete:", "Comlete");
            }
        });
    }
}
