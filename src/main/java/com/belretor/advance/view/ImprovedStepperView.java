/*
 * Compound view that stacks a number field, minus and plus buttons and a secondary value label
 * vertically, inflated from its own layout. The view fields are public, so callers wire up the
 * buttons and read or write the number themselves. The class holds no click handling of its own.
 */
package com.belretor.advance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.R;

public class ImprovedStepperView extends LinearLayout {

    @BindView(R.id.number_value) public EditText numberValue;
    @BindView(R.id.btn_minus) public ImageButton btnMinus;
    @BindView(R.id.btn_plus) public ImageButton btnPlus;
    @BindView(R.id.number_secondary_value) public TextView numberSecondaryValue;

    public ImprovedStepperView(Context context) {
        this(context, null);
    }

    public ImprovedStepperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ImprovedStepperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // inflate attaches the layout to this view, so ButterKnife.bind(this) can then find the
        // ids among its children. Binding before inflating would fail on the required views.
        inflate(getContext(), R.layout.improved_stepper_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Only makes the label visible; its text is set by callers through numberSecondaryValue.
     */
    public void showSecondaryValue() {
        numberSecondaryValue.setVisibility(VISIBLE);
    }
}
