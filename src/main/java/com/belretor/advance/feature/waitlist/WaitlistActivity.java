/*
 * Android screen that lists waitlist entries and forwards user actions to a WaitlistPresenter.
 * onCreate inflates the layout, binds views with ButterKnife and builds the waitlist component to
 * inject the presenter and event bus. Only then does it configure the list. The presenter calls
 * back through the MvpWaitlistView methods, which switch between three mutually exclusive states:
 * the list, the empty message and the no-connectivity panel. Taps on rows, on the retry text and
 * on the add button go back to the presenter, and a selected entry opens the detail screen.
 */
package com.belretor.advance.feature.waitlist;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.waitlist.WaitlistEntry;
import com.belretor.advance.feature.waitlist.waitlist_details.WaitlistDetailActivity;
import com.belretor.advance.utils.AnalyticsUtils;

import java.util.List;

public class WaitlistActivity extends BaseActivity<WaitlistPresenter> implements MvpWaitlistView {
    public static final String TAG = WaitlistActivity.class.getSimpleName();
    @BindView(R.id.rvWaitlist)
    RecyclerView rvWaitlist;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.no_data)
    TextView emptyScreen;
    @BindView(R.id.txt_no_connectivity)
    TextView txt_no_connectivity;
    @BindView(R.id.no_connectivity_layout)
    RelativeLayout no_connectivity_layout;
    @BindView(R.id.fab_new_entry)
    FloatingActionButton fab_new_entry;
    private WaitlistAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waitlist);

        // Binding must come before the RecyclerView setup below, which dereferences rvWaitlist.
        ButterKnife.bind(this);

        // Injects dependencies
        DaggerWaitlistComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .waitlistModule(new WaitlistModule(this))
                .build()
                .inject(this);

        // One 300 ms duration is applied to the add, change, move and remove animations, so every
        // kind of list update animates at the same speed.
        int duration = Integer.valueOf(300);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration((long) duration);
        itemAnimator.setChangeDuration((long) duration);
        itemAnimator.setMoveDuration((long) duration);
        itemAnimator.setRemoveDuration((long) duration);

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(WaitlistActivity.this,
                        LinearLayoutManager.VERTICAL,
                        false);
        // Tells RecyclerView that changes to the adapter's contents do not change the list's own
        // size, so it can skip re-measuring itself.
        rvWaitlist.setHasFixedSize(true);
        rvWaitlist.setLayoutManager(linearLayoutManager);
        rvWaitlist.setItemAnimator(itemAnimator);

        setNavPosition(2);

        AnalyticsUtils.sendScreen(tracker,AnalyticsUtils.WAITLIST_SCREEN);

    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        Log.d(TAG,"initFromBundle()");
    }

    @OnClick(R.id.txt_no_connectivity)
    public void onRetryRefreshClick() {
        // Asks the presenter to reload. The panel stays visible until the presenter later calls
        // displayResults or displayEmpty, which hide it.
        presenter.refreshWaitlist();
    }

    @OnClick(R.id.fab_new_entry)
    public void onFABClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "New Waitlist Entry");
        presenter.createWaitlistItem();
    }

    /**
     * show() and hide() are the FloatingActionButton calls, which animate the button in and out
     * rather than just toggling its visibility.
     */
    @Override
    public void setFABVisibility(boolean isVisible) {
        if (isVisible) {
            fab_new_entry.show();
        } else {
            fab_new_entry.hide();
        }
    }

    @Override
    protected boolean shouldLoadNavDrawer() {
        return true;
    }

    /**
     * Builds a fresh adapter on every call, replacing the whole list rather than updating the old
     * adapter. Row taps go back to the presenter, which decides whether to call goToItem.
     */
    @Override
    public void displayResults(List<WaitlistEntry> waitlist) {
        emptyScreen.setVisibility(View.GONE);
        rvWaitlist.setVisibility(View.VISIBLE);
        no_connectivity_layout.setVisibility(View.GONE);
        adapter = new WaitlistAdapter(waitlist, new WaitlistAdapter.Listener() {
            @Override
            public void onSelect(WaitlistEntry item) {
                presenter.onSelectItem(item);
            }
        });
        rvWaitlist.setAdapter(adapter);
    }

    /**
     * Records the analytics event before opening the detail screen for the chosen entry.
     */
    public void goToItem(WaitlistEntry entry) {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "View Waitlist Entry Details");
        WaitlistDetailActivity.viewWaitlistDetails(WaitlistActivity.this, entry);
    }

    @Override
    public void showLoading(Boolean show) {
        // show is a boxed Boolean, so passing null throws NullPointerException when it is unboxed
        // for the ternary.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayEmpty() {
        rvWaitlist.setVisibility(View.GONE);
        emptyScreen.setVisibility(View.VISIBLE);
        no_connectivity_layout.setVisibility(View.GONE);
    }

    @Override
    public void showError(int resId) {
        Toast.makeText(WaitlistActivity.this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Also hides the progress bar, so this path needs no separate showLoading(false) from the
     * presenter.
     */
    @Override
    public void noConnectivity() {
        no_connectivity_layout.setVisibility(View.VISIBLE);
        rvWaitlist.setVisibility(View.GONE);
        emptyScreen.setVisibility(View.GONE);
        showLoading(false);
    }
}
