/*
 * Assigns the activity's three bound view fields from the inflated layout, and clears them again
 * on unbind.
 */
package com.belretor.advance.feature.scan;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;
import com.belretor.advance.feature.scan.camera.CameraSourcePreview;
import com.belretor.advance.feature.scan.camera.GraphicOverlay;

public class ScanActivity_ViewBinding<T extends ScanActivity> implements Unbinder {
  protected T target;

  public ScanActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup needs the id to be present in the layout and the view to have the stated type.
    // The quoted field name is used in the failure message.
    target.cameraSourcePreview = Utils.findRequiredViewAsType(source, R.id.scan_activity_preview, "field 'cameraSourcePreview'", CameraSourcePreview.class);
    target.graphicOverlay = Utils.findRequiredViewAsType(source, R.id.scan_activity_graphic_overlay, "field 'graphicOverlay'", GraphicOverlay.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading_spinner, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * Can run only once: target is nulled at the end, so a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cameraSourcePreview = null;
    target.graphicOverlay = null;
    target.progressBar = null;

    this.target = null;
  }
}
