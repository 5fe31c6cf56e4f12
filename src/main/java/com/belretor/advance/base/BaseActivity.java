/*
 * Base activity that each screen extends to get an injected presenter and event bus, toolbar setup
 * and an optional navigation drawer. onCreate takes the saved bundle, or the intent extras on
 * first launch, and passes it to initFromBundle. When a subclass returns true from
 * shouldLoadNavDrawer, setContentView wraps its layout in a drawer and builds the
 * ActivityNavigator. onPostCreate then fades the content in, and drawerReplaceActivity fades it
 * out before switching screens. Lifecycle callbacks are forwarded to the presenter, and onDestroy
 * detaches both the presenter and the navigator.
 */
package com.belretor.advance.base;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.view.NavListAdapter;

import javax.inject.Inject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {

    protected Toolbar toolbar = null;
    protected Tracker tracker;

    /**
     * Null until member injection runs; the lifecycle methods below check it before use.
     */
    @Inject
    protected P presenter;

    @Inject
    protected EventBus eventBus;

    private TextView headerName;
    private TextView headerMerchant;
    private ListView navList;
    private DrawerLayout drawerLayout;
    private FrameLayout contentFrameLayout;
    private ActivityNavigator navigator;
    /**
     * True while the onPostCreate fade-in runs, so onResume does not jump the alpha to 1 midway
     * through it.
     */
    private boolean mAnimating;
    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * get the application context to get easy access to analytics tracker
         */
        tracker = ((BaseApplication) getApplication()).getAnalyticsTracker();

        // A recreated activity reads its saved state instead of the original intent extras; on
        // first launch args is null when the intent had no extras.
        Bundle args = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        initFromBundle(args);

    }

    protected abstract void initFromBundle(Bundle args);


    /*
     * NAVIGATION FUNCTIONS
     */

    public void showNavError(int textId) {
        // Show error as a short toast
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }

    public void closeNavDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Subclasses override this to get the drawer. It is read in setContentView, onResume and
     * onPostCreate, so it must return the same answer for the life of the activity, or
     * contentFrameLayout and toggle may be null where they are used.
     */
    protected boolean shouldLoadNavDrawer() {
        return false;
    }

    private void loadNavDrawer(int layoutResID) {

        // Inflated with no parent so it becomes the root view; the subclass layout is then
        // attached inside its content frame.
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_drawer, null);
        contentFrameLayout = (FrameLayout) drawerLayout.findViewById(R.id.frame_main_content);

        getLayoutInflater().inflate(layoutResID, contentFrameLayout, true);
        super.setContentView(drawerLayout);

        // Looked up after the drawer is attached, so the toolbar is found whether it sits in the
        // drawer layout or in the subclass layout.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar);
        }

        // syncState makes the toolbar icon match the drawer's current open or closed state; it
        // runs again in onPostCreate.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Requires the drawer layout to contain nav_header; otherwise headerLayout is null and the
        // next line throws.
        View headerLayout = findViewById(R.id.nav_header);
        headerName = (TextView) headerLayout.findViewById(R.id.txtv_user_name);
        headerMerchant = (TextView) headerLayout.findViewById(R.id.txtv_user_merchant);

        // Created only for drawer screens, so navigator stays null elsewhere, which onDestroy
        // checks.
        navigator = new ActivityNavigator(this);
        navList = (ListView) findViewById(R.id.list_drawer_items);

        navList.setOnItemClickListener(navigator);
        navList.setAdapter(new NavListAdapter(this));

    }

    public void updateNavHeader(String name, String merchantName) {
        //make sure views have been initialised
        if (headerName != null && headerMerchant != null) {
            headerName.setText(name);
            headerMerchant.setText(merchantName);
        }
    }

    /**
     * Highlights the given drawer index so it matches the visible screen; does nothing when no
     * drawer was loaded.
     */
    public void setNavPosition(int position) {
        // Set the nav position to the current position (so when navigate back nav will have correct position)
        if (navList != null) {
            navList.setItemChecked(position, true);
            closeNavDrawer();
        }
    }


    /*
     * SHOULD THIS ACTIVITY CREATE A NAV DRAWER?
     */
    @Override
    public void setContentView(int layoutResID) {
        // Both branches call setupToolbar when the layout has an R.id.toolbar view, so screens
        // without a toolbar work either way.
        if (shouldLoadNavDrawer()) {
            loadNavDrawer(layoutResID);

        } else {
            super.setContentView(layoutResID);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setupToolbar(toolbar);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; the activity is left only when the drawer is already
        // closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeNavDrawer();

        } else {
            super.onBackPressed();
        }
    }


    public void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context here, before any layout is inflated, so it can act on
        // every inflated view.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Android Lifecycle methods
     */


    protected void onDestroy() {
        super.onDestroy();

        // Unbind all views
        if (presenter != null) {
            // Detaching unsubscribes the presenter's RxJava work and drops its view reference, so
            // late results cannot reach this destroyed activity.
            presenter.detachView();
        }

        if (navigator != null) {
            navigator.detachNavigator();
        }
    }


    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }


    protected void onResume() {
        super.onResume();
        /*
         * Make sure content is initially visible in a resume when no animation is running.
         */
        if (shouldLoadNavDrawer() && !mAnimating) {
            // Restores full opacity if the content was left faded, for example by
            // drawerReplaceActivity's fade-out, unless the fade-in is still running.
            contentFrameLayout.setAlpha(1);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // toggle and contentFrameLayout exist only when the drawer was loaded, so this guard must
        // match the choice made in setContentView.
        if (shouldLoadNavDrawer()) {
            toggle.syncState();

            // Set the initial alpha for the content.
            contentFrameLayout.setAlpha(0);
            // Fades the content from 0 to 1 over 250 ms; the listener keeps mAnimating true only
            // while the fade runs.
            contentFrameLayout.animate()
                    .alpha(1)
                    .setDuration(250)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
        }
    }

    /**
     * Needs a loaded drawer, since it uses contentFrameLayout and drawerLayout directly. new
     * Handler() binds to the calling thread's looper, so this must run on the main thread. The
     * content fades out over 150 ms and the drawer closes at once, and after 250 ms the next
     * screen starts and this activity finishes, so drawer screens do not pile up on the back
     * stack.
     */
    public void drawerReplaceActivity(final Class<? extends BaseActivity> activityClass) {
        // Post the action in a few milliseconds to give the navigation drawer time to close
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(BaseActivity.this, activityClass);
                startActivity(i);
                // A zero transition turns off the system animation, leaving only the fade as the
                // visible change.
                overridePendingTransition(0, 0);
                ActivityCompat.finishAfterTransition(BaseActivity.this);
            }
        }, 250);

        contentFrameLayout.animate().alpha(0).setDuration(150);
        drawerLayout.closeDrawer(GravityCompat.START);
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }
}
