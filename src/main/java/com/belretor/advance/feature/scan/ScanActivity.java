/*
 * Scans barcodes from the camera preview and shows the booking-search and check-in results the
 * presenter reports, as dialogs, toasts and a snackbar. The camera source is built lazily by
 * startScanning on resume and stopped on pause. Each detected barcode's raw value is posted to the
 * UI thread and passed to the presenter's onBarcodeScanned, which calls back through the
 * MvpScanView methods. The ticket dialogs share the startScan flag, so dismissing one restarts the
 * camera unless a button has already moved on to check-in or the booking screen. The toolbar
 * flashlight items switch torch mode on the live camera source.
 */
package com.belretor.advance.feature.scan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.business_model.booking_item.TicketCode;
import com.belretor.advance.feature.scan.camera.BarcodeGraphic;
import com.belretor.advance.feature.scan.camera.BarcodeGraphicTracker;
import com.belretor.advance.feature.scan.camera.BarcodeTrackerFactory;
import com.belretor.advance.feature.scan.camera.CameraCreationException;
import com.belretor.advance.feature.scan.camera.CameraSource;
import com.belretor.advance.feature.scan.camera.CameraSourcePreview;
import com.belretor.advance.feature.scan.camera.GraphicOverlay;
import com.belretor.advance.feature.view_booking.ViewBookingActivity;
import com.belretor.advance.utils.AnalyticsUtils;

import java.io.IOException;

public class ScanActivity extends BaseActivity<ScanPresenter> implements MvpScanView {
    static final String TAG = ScanActivity.class.getSimpleName();

    /**
     * Null until createCameraSource runs, and set back to null when starting the preview fails, so
     * the next startScanning builds a fresh source.
     */
    private CameraSource cameraSource = null;
    /**
     * Set to true when a ticket dialog opens and to false by buttons that lead on to check-in or
     * the booking screen. The dismiss listeners read it to decide whether to restart scanning.
     */
    private boolean startScan = true;

    /**
     * Not private because ScanActivity_ViewBinding assigns these fields directly when
     * ButterKnife.bind runs.
     */
    @BindView(R.id.scan_activity_preview)
    CameraSourcePreview cameraSourcePreview;
    @BindView(R.id.scan_activity_graphic_overlay)
    GraphicOverlay<BarcodeGraphic> graphicOverlay;
    @BindView(R.id.loading_spinner)
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan);

        // Must follow setContentView, because the bound views are looked up in the layout inflated
        // there.
        ButterKnife.bind(this);

        // Fills the presenter and event bus; ScanModule hands this activity to the presenter as
        // its MvpScanView, so presenter callbacks land in the methods below.
        DaggerScanComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .scanModule(new ScanModule(this))
                .build()
                .inject(this);

        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.SCAN_SCREEN);

        setNavPosition(4);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        Log.d(TAG, "initFromBundle()");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        toolbar.inflateMenu(R.menu.menu_scan);

        // Both flashlight items go through the presenter, which calls back activateFlashlight.
        // Returning true marks every item click as handled, including items other than the two
        // checked.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (R.id.menu_flashlight_on == item.getItemId()) {
                    presenter.activateFlashlight(true);
                } else if (R.id.menu_flashlight_off == item.getItemId()) {
                    presenter.activateFlashlight(false);
                }
                return true;
            }
        });
    }

    @Override
    protected boolean shouldLoadNavDrawer() {
        return true;
    }

    /**
     * Each return to the foreground builds the camera source if there is none, then starts the
     * preview.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startScanning();
    }

    /**
     * Only the preview is stopped; cameraSource is kept, so the next onResume reuses it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopScanning();
    }

    /**
     * The preview is released only here, when the activity is finally torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraSourcePreview != null) {
            cameraSourcePreview.release();
        }
    }

    /**
     * Also called by the presenter after failed searches and check-ins, and by the dialog dismiss
     * listeners, so it must work whether or not a source already exists.
     */
    @Override
    public void startScanning() {
        if (cameraSource == null) {
            createCameraSource();
        }
        startCameraSource();
    }

    /**
     * Called by the presenter before each search and check-in, so no further barcodes are reported
     * while a request is running.
     */
    @Override
    public void stopScanning() {
        if (cameraSourcePreview != null) {
            cameraSourcePreview.stop();
        }
    }

    @Override
    public void showCheckinLoading() {
        progressBar.setVisibility(View.VISIBLE);
        Toast.makeText(this, getString(R.string.scan_loading_checkin), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSearchLoading(String scannedText) {
        progressBar.setVisibility(View.VISIBLE);
        Toast.makeText(this, getString(R.string.scan_loading_search, scannedText), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void showBooking(Booking booking) {
        ViewBookingActivity.displayBooking(this, booking);
    }

    /**
     * Shows the opposite item, so the menu offers "off" while the torch is on and "on" while it is
     * off. With no camera source yet, only the menu changes and the torch mode is not applied.
     */
    @Override
    public void activateFlashlight(boolean activate) {
        toolbar.getMenu().findItem(R.id.menu_flashlight_on).setVisible(!activate);
        toolbar.getMenu().findItem(R.id.menu_flashlight_off).setVisible(activate);
        if (cameraSource != null) {
            cameraSource.setFlashMode(activate ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        }
    }

    /**
     * startScan is reset to true so that closing with back or an outside tap restarts scanning.
     * Each button clears it before dismissing, because each hands control to a check-in request or
     * the booking screen.
     */
    @Override
    public void displayActiveTicketCodeDialog(final Booking booking, BookingEntry bookingEntry, TicketCode foundCode, final int activeCount) {
        startScan = true;

        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.scan_ticket_code_dialog_title_active, foundCode.code))
                .customView(R.layout.dialog_scan_result_active, true)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (startScan) {
                            startScanning();
                        }
                    }
                })
                .build();

        TextView activityName = ButterKnife.findById(dialog.getCustomView(), R.id.activity_name);
        activityName.setText(bookingEntry.productName);

        TextView activityDate = ButterKnife.findById(dialog.getCustomView(), R.id.activity_date);
        activityDate.setText(bookingEntry.getFullTimeBounds());

        dialog.show();

        TextView checkinOne = ButterKnife.findById(dialog.getCustomView(), R.id.scan_checkin_one);
        checkinOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan = false;
                dialog.dismiss();
                // true checks in only the scanned code; the multi button below passes false to
                // check in every active code on the same booking item.
                presenter.checkinParticipants(true);
            }
        });
        final TextView checkinMulti = ButterKnife.findById(dialog.getCustomView(), R.id.scan_checkin_multi);
        checkinMulti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan = false;
                dialog.dismiss();
                presenter.checkinParticipants(false);
            }
        });
        TextView viewBooking = ButterKnife.findById(dialog.getCustomView(), R.id.view_booking);
        viewBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan = false;
                dialog.dismiss();
                showBooking(booking);
            }
        });
        // activeCount is the number of active codes on the item; with 3 the multi check-in button
        // is shown, with 1 only single check-in is offered.
        if (activeCount > 1) {
            checkinMulti.setVisibility(View.VISIBLE);
        } else {
            checkinMulti.setVisibility(View.GONE);
        }
    }

    /**
     * startScan is set to true, so Cancel or any other dismissal restarts scanning, while the
     * positive button clears it and opens the booking.
     */
    @Override
    public void displayInactiveTicketCodeDialog(final Booking booking, TicketCode ticketCode) {
        startScan = true;

        // Stays the "unknown" text for any status not listed in the switch below.
        String body = getString(R.string.scan_ticket_code_dialog_body_unknown);

        switch (ticketCode.status) {
            case EXPIRED:
                body = getString(R.string.scan_ticket_code_dialog_body_expired);
                break;
            case CANCELLED:
                body = getString(R.string.scan_ticket_code_dialog_body_cancelled);
                break;
            case VOID:
                body = getString(R.string.scan_ticket_code_dialog_body_void);
                break;
            case CHECKED_IN:
                body = getString(R.string.scan_ticket_code_dialog_body_checked_in);
                break;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(getString(R.string.scan_ticket_code_dialog_title_active, ticketCode.code))
                .content(body)
                .positiveText(R.string.booking_items_continue)
                .negativeText(R.string.action_cancel)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (startScan) {
                            startScanning();
                        }
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startScan = false;
                        dialog.dismiss();
                        showBooking(booking);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * The dismiss listener does not check startScan, so scanning restarts after every dismissal,
     * including when the positive button opens the booking.
     */
    @Override
    public void displayCheckinSuccessDialog(final Booking booking, int scanCount) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(getResources().getQuantityString(R.plurals.scan_checkin_successful, scanCount))
                .content(getResources().getQuantityString(R.plurals.scan_checkin_successful_body, scanCount))
                .positiveText(R.string.booking_items_continue)
                .negativeText(R.string.action_cancel)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        startScanning();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        showBooking(booking);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Builds the barcode detector and camera source. A MultiProcessor gives each tracked barcode
     * its own tracker from the factory, which draws on graphicOverlay and reports new detections.
     */
    private void createCameraSource() {
        Context context = getApplicationContext();
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context).build();
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(graphicOverlay,
                new BarcodeGraphicTracker.NewDetectionListener() {
                    @Override
                    public void onNewDetection(final Barcode barcode) {
                        // The presenter updates views and starts requests, so the detection
                        // callback is moved onto the UI thread first.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                presenter.onBarcodeScanned(barcode.rawValue);
                            }
                        });
                    }
                });
        barcodeDetector.setProcessor(new MultiProcessor.Builder<>(barcodeFactory).build());
        // When the detector is not operational, a sticky low-storage broadcast is checked by
        // registering a null receiver. A non-null result means storage is low, and the user is
        // told. The camera source is still built either way.
        if (!barcodeDetector.isOperational()) {
            Log.w(TAG, "Detector dependencies are not yet available.");
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.barcode_error_storage, Toast.LENGTH_LONG).show();
                Log.w(TAG, getString(R.string.barcode_error_storage));
            }
        }
        cameraSource =
                new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                        .setFacing(0, 1)
                        .setRequestedPreviewSize(1600, 1024)
                        .setRequestedFps(15.0f)
                        .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                        .build();
    }

    /**
     * If Play Services is unavailable, an error dialog is shown, but the preview is still
     * attempted. Any start failure releases the source and nulls it, so a later startScanning
     * rebuilds it instead of reusing a broken one.
     */
    private void startCameraSource() throws SecurityException {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9001);
            dlg.show();
        }

        if (cameraSource != null) {
            try {
                cameraSourcePreview.start(cameraSource, graphicOverlay);
            } catch (IOException | CameraCreationException e) {
                final String msg = "Unable to start camera source.";
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                Log.e(TAG, msg, e);
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    @Override
    public void showError(@StringRes int message) {
        // The snackbar is anchored to the camera preview view.
        Snackbar.make(cameraSourcePreview, message, Snackbar.LENGTH_LONG).show();
    }
}
