/*
 * Base activity for submit forms. It inflates a shared frame with a scroll container, a dimming
 * overlay and a progress bar. Subclasses put their form inside the scroll container with
 * setInnerContentView and implement onSubmit, which runs when the toolbar's submit action is
 * tapped, after the soft keyboard is hidden. enable and disable toggle the overlay and the submit
 * action together. onCreate must run before setInnerContentView, and setupToolbar must inflate the
 * menu before enable or disable look up action_submit.
 */
package com.belretor.advance.view;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.belretor.advance.R;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.utils.Utils;

public abstract class SubmitActivity<T extends BasePresenter<? extends MvpSubmitView>>
        extends BaseActivity<T> implements MvpSubmitView  {

    protected ScrollView innerContent;
    protected ProgressBar loadingProgress;
    protected View disableLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submit_form);

        innerContent = (ScrollView) findViewById(R.id.advance_layout_is_submit_form);
        disableLayer = findViewById(R.id.submit_form_layer_disability);
        loadingProgress = (ProgressBar) findViewById(R.id.submit_form_spinner_loading_progress);
    }

    protected abstract void onSubmit();

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        toolbar.inflateMenu(R.menu.submit);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (R.id.action_submit == menuItem.getItemId()) {
                    Utils.hideSoftKeyboard(innerContent);
                    onSubmit();
                }
                // Returns true for every item, so all menu clicks count as handled, not only the
                // submit action.
                return true;
            }
        });
    }

    protected void setInnerContentView(int layoutId) {
        // With attachToRoot set to true, the inflated form is added straight into the scroll
        // container created in onCreate.
        getLayoutInflater().inflate(layoutId, innerContent, true);
    }

    @Override
    public void showError(CharSequence errorMessage) {
        Snackbar.make(innerContent, errorMessage, Snackbar.LENGTH_LONG)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Snackbar dismissed
                    }
                }).show();
    }

    @Override
    public void enable() {
        disableLayer.setVisibility(View.GONE);
        toolbar.getMenu().findItem(R.id.action_submit).setEnabled(true);
    }

    @Override
    public void disable() {
        disableLayer.setVisibility(View.VISIBLE);
        // Alpha is reset to zero so each disable fades the overlay in from fully transparent.
        disableLayer.setAlpha(0);
        disableLayer.animate().alpha(1f).start();
        toolbar.getMenu().findItem(R.id.action_submit).setEnabled(false);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void showLoadingProgress() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingProgress() {
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context for the view interface.
        return this;
    }
}
