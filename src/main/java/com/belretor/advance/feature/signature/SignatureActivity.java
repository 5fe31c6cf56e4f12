/*
 * Screen that lets the user draw a signature and returns it to the caller as a byte array.
 * onCreate binds the views with ButterKnife, then adds a change listener so the confirm button and
 * the clear text are visible only while the signature view reports a non-empty signature.
 * Confirming puts the bytes under the extra "signature" with RESULT_OK and finishes. Cancel
 * finishes without setting a result, and clear asks the view to empty its canvas.
 */
package com.belretor.advance.feature.signature;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belretor.advance.R;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.view.CaptureSignatureView;

public class SignatureActivity extends BaseActivity {

    static final String TAG = SignatureActivity.class.getSimpleName();

    @BindView(R.id.capture_signature)
    CaptureSignatureView captureSignatureView;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.txt_clear_signature)
    TextView txtClearSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        // Binding must come before initViews, which dereferences fab and captureSignatureView;
        // without it those fields are still null.
        ButterKnife.bind(this);
        initViews();

        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.WAIVER_SIGNATURE_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        Log.d(TAG, "initFromBundle()");
    }

    private void initViews() {
        // The fab starts hidden and only the listener below shows it, so an empty signature cannot
        // be confirmed before the user draws.
        fab.setVisibility(View.INVISIBLE);

        captureSignatureView.setOnSignatureChangeListener(new CaptureSignatureView.OnSignatureChangeListener() {
            @Override
            public void onChange(boolean isEmpty) {
                int i = isEmpty ? View.INVISIBLE : View.VISIBLE;
                fab.setVisibility(i);
                txtClearSignature.setVisibility(i);
            }
        });
    }

    @OnClick(R.id.fab)
    void captureSignature() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK,
                "Capture Signature");
        Intent intent = new Intent();
        intent.putExtra("signature", captureSignatureView.getBytes());
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.cancel_screen)
    void cancelScreen() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Cancel");
        // No setResult call here, so the calling activity receives the default RESULT_CANCELED
        // with no data.
        finish();
    }

    @OnClick(R.id.txt_clear_signature)
    void clearSignature() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK,
                "Clear Signature");
        captureSignatureView.clearCanvas();
    }
}
