/*
 * Runs the card-reader payment screen: it takes a booking and amount from intent extras, hands
 * them to the injected presenter, then renders whatever the presenter reports through the
 * MvpCreditCardView methods. Reader status changes update a status icon, a label and an indefinite
 * snackbar. EMV callbacks push the transaction forward by picking the first card application,
 * starting processing and collecting a signature through SignatureActivity. The presenter can
 * route view work to the main thread with runOnUI, and outcomes hand off to success or failure
 * screens, while a manual entry button and a saved-card dialog offer other routes.
 */
package com.belretor.advance.feature.payment.credit_card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.CardOnFile;
import com.belretor.advance.business_model.payment.CardBusinessModel;
import com.belretor.advance.feature.payment.cardflight_handler.ZoziDeviceHandler;
import com.belretor.advance.feature.payment.payment_successful.PaymentSuccessActivity;
import com.belretor.advance.feature.payment.payment_unsuccessful.PaymentUnsuccessfulActivity;
import com.belretor.advance.feature.signature.SignatureActivity;
import com.belretor.advance.utils.AnalyticsUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CreditCardActivity extends BaseActivity<CreditCardPresenter> implements MvpCreditCardView
{
	/**
	 * These keys serve both the launch intent and saved state, so initFromBundle reads the same
	 * values either way.
	 */
	private final static String EXTRA_AMOUNT = "om.zozi.advance.feature.payment.credit_card.EXTRA_AMOUNT";
	private final static String EXTRA_BOOKING = "om.zozi.advance.feature.payment.credit_card.EXTRA_BOOKING";
	/**
	 * Duration in milliseconds for every fade, scale and reveal animation on this screen.
	 */
	private final int animTime = 500;
	private Booking booking;
	private BigDecimal amount;
	@BindView(R.id.coord_layout_parent) CoordinatorLayout coord_layout_parent;
	@BindView(R.id.status_layout) LinearLayout status_layout;
	@BindView(R.id.progress_layout) LinearLayout progress_layout;
	@BindView(R.id.status_image) ImageView status_image;
	@BindView(R.id.reader_connected_status) TextView reader_connected_status;
	@BindView(R.id.progress_bar) ProgressBar progress_bar;
	@BindView(R.id.progress_text) TextView progress_text;
	@BindView(R.id.fab_manual_entry) FloatingActionButton fab_manual_entry;
	/**
	 * Starts false until onAttachedToWindow, so progress animations run only while the views are
	 * on screen.
	 */
	private boolean isAttachedToWindow;
	/**
	 * Last status handled; a repeat of the same status is ignored so the snackbar is not rebuilt.
	 */
	private ZoziDeviceHandler.ReaderStatus currentStatus;
	/**
	 * Held between emvSignature and onActivityResult, because the signature result comes back
	 * without the token.
	 */
	private String chargeToken;
	/**
	 * Last snackbar stored by onReaderStatusChanged, kept so a later unlisted status can dismiss
	 * it.
	 */
	private Snackbar shownSnackbar;

	/**
	 * The booking goes in as a Parcelable and the amount as a Serializable, matching the reads in
	 * initFromBundle.
	 */
	public static void makeCreditCardPayment(Context ctx, Booking booking, BigDecimal amount)
	{
		Intent intent = new Intent(ctx, CreditCardActivity.class);
		intent.putExtra(EXTRA_BOOKING, booking);
		intent.putExtra(EXTRA_AMOUNT, amount);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card);
		// Binding follows setContentView because the views must already exist; injection comes
		// before the presenter call below, which uses the injected presenter.
		ButterKnife.bind(this);
		DaggerCreditCardComponent.builder().applicationComponent(BaseApplication.getApplicationComponent()).creditCardModule(new CreditCardModule(this)).build().inject(this);
		presenter.setInitialBooking(booking, amount);
		AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.CREDIT_CARD_SCREEN);
	}

	@Override
	protected void initFromBundle(Bundle extras)
	{
		booking = extras.getParcelable(CreditCardActivity.EXTRA_BOOKING);
		// The cast relies on the launch path storing a BigDecimal under this key.
		amount = (BigDecimal) extras.getSerializable(CreditCardActivity.EXTRA_AMOUNT);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putParcelable(CreditCardActivity.EXTRA_BOOKING, booking);
		outState.putSerializable(CreditCardActivity.EXTRA_AMOUNT, amount);
		// Stores both values under the launch keys, so the saved bundle holds the same payment
		// data as the intent.
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setupToolbar(Toolbar toolbar)
	{
		super.setupToolbar(toolbar);
		toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.baseline_white));
	}

	@Override
	public void setUpTitle(String total)
	{
		// The presenter supplies the total already formatted, and it fills the localized title
		// format.
		String title = String.format(getString(R.string.take_credit_card_payment_title), total);
		toolbar.setTitle(title);
	}

	@OnClick(R.id.fab_manual_entry)
	public void manualEntryClick()
	{
		AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Manual Credit Card");
		presenter.showManualEntryScreen();
	}

	@Override
	public Context getContext()
	{
		return this;
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		isAttachedToWindow = true;
	}


	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		isAttachedToWindow = false;
	}

	/**
	 * Show the loading progress bar, and hide everything else
	 *
	 * @param display Show the progress bar
	 */
	@Override
	public void displayProgressBar(boolean display)
	{
		// When the window is not attached the call does nothing, and no state is kept to replay it
		// later.
		if (isAttachedToWindow)
		{
			if (display)
			{
				// Showing progress fades the status area out and scales the manual entry button to
				// zero; hiding reverses both.
				status_layout.animate().alpha(0f).setDuration(animTime).start();
				fab_manual_entry.animate().scaleY(0f).scaleX(0).setDuration(animTime).start();
				// Circular reveal needs Lollipop's ViewAnimationUtils, so older devices fall back
				// to a plain fade of the progress area.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					animateProgressCircularReveal(display);
				}
				else
				{
					progress_layout.animate().alpha(1f).setDuration(animTime).start();
				}
			}
			else
			{
				status_layout.animate().alpha(1f).setDuration(animTime).start();
				fab_manual_entry.animate().scaleY(1f).scaleX(1f).setDuration(animTime).start();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					animateProgressCircularReveal(display);
				}
				else
				{
					progress_layout.animate().alpha(0f).setDuration(animTime).start();
				}
			}
		}
	}

	/**
	 * Reveals or hides the progress area as a circle from its centre, with a full radius equal to
	 * the distance to a corner: a 400 by 300 layout gives cx 200, cy 150 and radius hypot(200,
	 * 150) = 250. A layout not yet measured gives radius 0, so nothing visible animates.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void animateProgressCircularReveal(boolean display)
	{
		// get the center for the clipping circle
		int cx = progress_layout.getWidth() / 2;
		int cy = progress_layout.getHeight() / 2;
		Animator anim;
		if (display)
		{
			// Alpha is restored first because a hide leaves it at 0; otherwise the reveal would
			// run on an invisible view.
			progress_layout.setAlpha(1);
			float finalRadius = (float) Math.hypot(cx, cy);
			anim = ViewAnimationUtils.createCircularReveal(progress_layout, cx, cy, 0, finalRadius);
		}
		else
		{
			float initialRadius = (float) Math.hypot(cx, cy);
			anim = ViewAnimationUtils.createCircularReveal(progress_layout, cx, cy, initialRadius, 0);
			// The hide animation only clips the view, so alpha drops to 0 at the end to keep the
			// area hidden once the clip is released.
			anim.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					super.onAnimationEnd(animation);
					progress_layout.setAlpha(0);
				}
			});
		}
		anim.setDuration(animTime);
		anim.start();
	}

	@Override
	public void onReaderStatusChanged(ZoziDeviceHandler.ReaderStatus status)
	{
		// show a snack bar to tell the user what is going on
		if (status != currentStatus)
		{
			// Recording the status before the switch means a status that reaches default also
			// becomes current, so a repeat of it is ignored too.
			currentStatus = status;
			// An indefinite snackbar stays until a later status replaces or dismisses it.
			Snackbar snackbar = Snackbar.make(coord_layout_parent, "", Snackbar.LENGTH_INDEFINITE);
			// A null status that differs from the current one makes this switch throw
			// NullPointerException.
			switch (status)
			{
				case CONNECTING:
					snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.material_red_warm_900));
					snackbar.setText(getString(R.string.cardflight_reader_connecting));
					status_image.setImageResource(R.drawable.ic_swipe_reader);
					reader_connected_status.setText(R.string.disconnected);
					snackbar.show();
					break;
				case CONNECTED:
				// A removed EMV card returns the display to the connected state.
				case EMV_CARD_REMOVED:
					snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.material_green_500));
					snackbar.setText(getString(R.string.cardflight_reader_connected));
					status_image.setImageResource(R.drawable.ic_swipe_reader_connected);
					reader_connected_status.setText(R.string.connected);
					snackbar.show();
					break;
				// A battery warning changes only the snackbar; the icon and label keep the
				// previous connection state.
				case BATTERY_LOW:
					snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.material_red_warm_900));
					snackbar.setText(getString(R.string.cardflight_reader_battery_low));
					snackbar.show();
					break;
				case DISCONNECTED:
				case UNKNOWN:
				case NOT_COMPATIBLE:
					snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.material_red_700));
					snackbar.setText(getString(R.string.cardflight_reader_disconnected));
					status_image.setImageResource(R.drawable.ic_swipe_reader);
					reader_connected_status.setText(R.string.disconnected);
					snackbar.show();
					break;
				default:
					// Statuses without their own display, such as the EMV ones, dismiss the
					// previous snackbar; the one built above is never shown.
					if (shownSnackbar != null)
					{
						shownSnackbar.dismiss();
					}
			}
			// Stored for every new status, shown or not, so the next default case dismisses
			// whichever snackbar came last.
			shownSnackbar = snackbar;
		}
	}


	/**
	 * A simple material dialog allowing the user to confirm they want to pay with a card
	 * on file, or to cancel.
	 *
	 * @param booking The current booking
	 */
	@Override
	public void showSavedCardDialog(final Booking booking)
	{
		// Position 0 is the one-time option, so saved cards take positions 1 to n in cardsOnFile
		// order.
		List<String> items = new ArrayList<>();
		items.add(getString(R.string.use_it_once));
		// A null card list leaves only the one-time option.
		if (booking.cardsOnFile != null)
		{
			for (CardOnFile card : booking.cardsOnFile)
			{
				String cardItem = String.format(getString(R.string.take_credit_card_payment_use_card_on_file_format), card.cardNumber);
				items.add(cardItem);
			}
		}
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
				.title(R.string.take_credit_card_payment_use_card_on_file)
				.positiveText(R.string.ok)
				.negativeText(R.string.cancel)
				.cancelable(false)
				.canceledOnTouchOutside(false)
				.alwaysCallSingleChoiceCallback()
				.items(items)
				.itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice()
				{
					@Override
					public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text)
					{
						dialog.setSelectedIndex(which);
						return true;
					}
				})
				.onPositive(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which)
					{
						int index = dialog.getSelectedIndex();
						// Position 0 or a null list makes no payment call and only closes the
						// dialog, leaving this screen open. With two saved cards, choosing
						// position 2 reads cardsOnFile.get(1).
						if (booking.cardsOnFile != null && index > 0)
						{
							// index 0 is not a saved card, so subtract one
							index--;
							CardOnFile cardOnFile = booking.cardsOnFile.get(index);
							// Copies the saved card's token and details into the model handed to
							// the presenter, instead of a card read by the reader.
							CardBusinessModel cardBusinessModel1 = new CardBusinessModel();
							cardBusinessModel1.card_number = cardOnFile.cardNumber;
							cardBusinessModel1.cardTokenKey = cardOnFile.cardTokenKey;
							cardBusinessModel1.name = cardOnFile.nameOnCard;
							cardBusinessModel1.exp_month = cardOnFile.cardExpMonth;
							cardBusinessModel1.exp_year = cardOnFile.cardExpYear;
							presenter.makePaymentWithCardOnFile(cardBusinessModel1);
						}
						dialog.dismiss();
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which)
					{
						// Cancel closes this screen, so the dialog's only outcomes are a chosen
						// card, the one-time option or leaving the payment.
						finish();
					}
				});
		builder.show();
	}

	@Override
	public void paymentSuccessful(Booking booking, BigDecimal amount, int paymentId, String cardNumber)
	{
		PaymentSuccessActivity.displayPaymentSuccessful(this, booking, amount, "payment", paymentId, cardNumber);
		// Finishing removes this screen, so going back from the success screen doesn't return to
		// the reader.
		finish();
	}

	@Override
	public void paymentUnsuccessful(Booking booking, BigDecimal amount, int paymentId, String cardNumber)
	{
		// This screen is not finished here, so it stays beneath the failure screen.
		PaymentUnsuccessfulActivity.displayPaymentUnsuccessful(this, booking, amount, "payment", paymentId, cardNumber);
	}

	@Override
	public void emvMessage(String cfemvMessageString)
	{
		// The presenter supplies the message already converted to text, and it is shown in the
		// progress area.
		progress_text.setText(cfemvMessageString);
	}

	@Override
	public void emvError(String cardFlightError)
	{
		// An EMV error hides progress and puts the error text in the status label with an error
		// icon, replacing the connection text.
		displayProgressBar(false);
		status_image.setImageResource(R.drawable.ic_swipe_reader_error);
		reader_connected_status.setText(cardFlightError);
	}

	/**
	 * Card details are the cue to go on: the presenter is told to process the EMV transaction with
	 * a true flag.
	 */
	@Override
	public void emvCardResponse(String issuer, String last4, String card_type)
	{
		// Now process the transaction
		presenter.processEMVTransaction(true);
	}

	/**
	 * The list's contents are not read, so index 0 is sent even when the list is empty.
	 */
	@Override
	public void emvApplicationResponse(ArrayList emvApplicationList)
	{
		// Always pick the first application on the card
		presenter.selectEMVApplication(0);
	}

	@Override
	public void emvSignature(String chargeToken)
	{
		// The token is stored before SignatureActivity starts so onActivityResult can pair it with
		// the signature; request code 1 links the two.
		this.chargeToken = chargeToken;
		Intent intent = new Intent(this, SignatureActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Other request codes are ignored. Any result code is accepted; with no data or no
		// signature extra, the presenter gets a null signature for the same token.
		if (requestCode == 1)
		{
			byte[] signature = data != null && data.hasExtra("signature") ? data.getByteArrayExtra("signature") : null;
			presenter.sendEMVSignature(chargeToken, signature);
		}
	}

	@Override
	public void runOnUI(Runnable runnable)
	{
		// Lets the presenter run view updates on the main thread, since the methods above change
		// views directly.
		runOnUiThread(runnable);
	}
}
