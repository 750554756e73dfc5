/*
 * Shows events in a list that loads more as the user scrolls, requesting ten per page from the API
 * and appending each page to one list that the adapter shares. getEvents starts a request only
 * when the loading flag is clear. onNext appends the result, advances the page counter and clears
 * the flag while the running total is below the server's total, and onError clears it and shows a
 * dialog. Scrolling to the last fully visible row calls getEvents again, and the kept subscription
 * lets onDestroy cancel a request in flight.
 */
package com.pelmelor.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmelor.app.Pelmelor;
import com.pelmelor.app.R;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.adapter.EventAdapter;
import com.pelmelor.app.conection.APIService;
import com.pelmelor.app.conection.RetrofitClient;
import com.pelmelor.app.dialog.DialogConfirmOK;
import com.pelmelor.app.models.Events.Event;
import com.pelmelor.app.models.Events.Root;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class EventFragment extends Fragment implements Observer<Root>, View.OnScrollChangeListener {

    private View view;
    /**
     * Passed by reference to EventAdapter, so appending here and calling notifyDataSetChanged is
     * how new rows reach the list.
     */
    private ArrayList<Event> events = new ArrayList<>();
    private RecyclerView rwEvent;
    private EventAdapter eventAdapter;
    /**
     * One-based page number sent with the next request; it moves up only after a successful reply.
     */
    private int page = 1;
    /**
     * Set before each request and cleared in onNext while more events remain, or in onError so a
     * later scroll asks again. After the last page it stays true and scrolling starts no further
     * requests.
     */
    private boolean loading = false;
    private Disposable disposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (this.view == null) {
            this.view = inflater.inflate(R.layout.event_fragment, null);
            init();
        } else {
            ViewGroup parent = (ViewGroup) this.view.getParent();
            if (parent != null) {
                parent.removeView(this.view);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.setTitle(getString(R.string.event));
        HomeActivity.eventClickEvent();
    }

    private void init() {
        Pelmelor.setScreenName("Event");
        rwEvent = view.findViewById(R.id.rwEvent);
        rwEvent.setHasFixedSize(true);
        rwEvent.setLayoutManager(new LinearLayoutManager(getContext()));
        eventAdapter = new EventAdapter(events);
        rwEvent.setAdapter(eventAdapter);
        eventAdapter.notifyDataSetChanged();
        rwEvent.setOnScrollChangeListener(this);
        getEvents();
    }

    private void getEvents() {
        if (!loading) {
            loading = true;
            Utils.showLoadingDialog(getContext());
            APIService service = RetrofitClient.getClient().create(APIService.class);
            // The network call runs on a new thread and the reply is delivered on the main thread,
            // so onNext and onError may touch views and the adapter directly.
            service.getEvents("", "0", String.valueOf(page), "10")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(Root root) {
        Utils.hideLoadingDialog(getContext());
        if (root != null && root.getErrorCode() == 0) {
            events.addAll(root.getData().getEvents());
            eventAdapter.notifyDataSetChanged();
            // Example with a total of 25: pages 1 and 2 bring the list to 20 and clear the flag.
            // Page 3 brings it to 25, which is not below 25, so the flag stays set.
            page++;
            // Keep paging only while more events remain on the server
            if (events.size() < root.getData().getTotal()) {
                loading = false;
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        Utils.hideLoadingDialog(getContext());
        loading = false;
        new DialogConfirmOK(getContext(), getString(R.string.alert_connection_timeout), "Error").show();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending answer, whose handlers need the context, with its loading dialog.
        if (disposable != null) {
            disposable.dispose();
        }
        Utils.hideLoadingDialog(getContext());
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (!loading) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rwEvent.getLayoutManager();
            // With no rows, events.size() - 1 is -1, which equals RecyclerView.NO_POSITION. A
            // scroll event on an empty list that is not loading therefore also starts a request.
            if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == events.size() - 1) {
                getEvents();
            }
        }
    }
}
