/*
 * Lets the user edit one booking's agent code. The static launcher stores the booking in the
 * intent extras. onCreate restores the booking, builds the dependency graph that injects the
 * presenter, and hands the booking to the presenter, which fills the text field. Each edit and the
 * submit action are forwarded to the presenter.
 */
package com.belretor.advance.feature.view_booking.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.view.SubmitActivity;

public class ChangeAgentActivity extends SubmitActivity<ChangeAgentPresenter> implements MvpChangeAgentView {

    /**
     * The booking travels under the same key that initFromBundle and onSaveInstanceState use.
     */
    public static void changeAgentCode(Context ctx, Booking booking) {
        Intent intent = new Intent(ctx, ChangeAgentActivity.class);
        intent.putExtra("extra-booking", booking);
        ctx.startActivity(intent);
    }

    @BindView(R.id.txtAgentCode)
    EditText txtAgentCode;

    Booking booking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(R.string.change_agent_lbl);
        setInnerContentView(R.layout.activity_change_agent);
        ButterKnife.bind(this);

        // Injection must come before presenter.onCreate below, because the presenter field stays
        // null until inject assigns it.
        DaggerChangeAgentComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .changeAgentModule(new ChangeAgentModule(this))
                .build()
                .inject(this);
        // Saved state is preferred over the launch extras, so edits already written into the
        // booking survive the activity being recreated.
        initFromBundle(savedInstanceState != null ? savedInstanceState : getIntent().getExtras());
        presenter.onCreate(booking);

        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.CHANGE_AGENT_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        booking = bundle.getParcelable("extra-booking");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("extra-booking", booking);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showAgent(String currAgent) {
        // The text watcher is attached during ButterKnife.bind, so this setText calls
        // onAgentCodeChange at once. For example, a null agent is shown as empty text and is
        // written back into the booking as "".
        txtAgentCode.setText(currAgent != null ? currAgent : "");
    }

    @OnTextChanged(R.id.txtAgentCode)
    public void onAgentCodeChange(CharSequence agentCode) {
        presenter.onChangeAgent(agentCode.toString());
    }

    @Override
    protected void onSubmit() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Submit");
        presenter.submit();
    }
}
