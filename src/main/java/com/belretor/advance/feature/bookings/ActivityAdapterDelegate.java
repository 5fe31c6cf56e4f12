/*
 * Draws each ZoziActivityInfo as a row in a RecyclerView list and reports taps on a row to a
 * DashboardActivityListener. onCreateViewHolder inflates the row layout into an ActivityViewHolder
 * whose fields ButterKnife binds. onBindViewHolder then fills those fields from the item at that
 * position and attaches a click listener that passes the item on.
 */
package com.belretor.advance.feature.bookings;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;
import com.belretor.advance.R;
import com.belretor.advance.business_model.Guide;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.utils.TextUtils;

import java.util.Iterator;
import java.util.List;

/**
 * {@link AdapterDelegate} that renders the day's activity slots: time or label, product name and
 * colour, subtitle, reserved of capacity, check-ins and guides.
 */
public class ActivityAdapterDelegate extends AdapterDelegate<List<ZoziActivityInfo>> {

  /**
   * Public and read when the tap happens, so it can be replaced or set to null after construction.
   * When it is null, taps on a row do nothing.
   */
  public DashboardActivityListener parentListener;

  public ActivityAdapterDelegate(DashboardActivityListener parentListener) {
    this.parentListener = parentListener;
  }

  @Override
  public boolean isForViewType(List<ZoziActivityInfo> items, int position) {
    // Returns true for every position and item, so this delegate takes every row it is offered.
    return true;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    // attachToRoot is false because RecyclerView adds the row itself. parent is still passed so
    // the row's layout params are resolved against it.
    return new ActivityViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_dashboard_activity, parent, false));
  }

  @Override
  protected void onBindViewHolder(List<ZoziActivityInfo> items, int position,
      RecyclerView.ViewHolder holder, List<Object> payloads) {

    ActivityViewHolder activityHolder = (ActivityViewHolder) holder;
    final ZoziActivityInfo activity = items.get(position);

    Context ctx = activityHolder.itemView.getContext();

    // product.color is stored without the '#', so "3F51B5" becomes "#3F51B5". Color.parseColor
    // throws IllegalArgumentException on text it cannot parse.
    activityHolder.color.setBackgroundColor(Color.parseColor("#" + activity.product.color));
    activityHolder.txtTime.setText(activity.getLabelOrStartTime());
    activityHolder.txtName.setText(activity.product.name);

    // Empty or whitespace-only subtitles hide the view. The else branch is needed because holders
    // are recycled and could still show the previous row's subtitle.
    if (!TextUtils.isTrimEmpty(activity.activitySubtitle)) {
      activityHolder.txtSubtitle.setText(activity.activitySubtitle);
      activityHolder.txtSubtitle.setVisibility(View.VISIBLE);
    } else {
      activityHolder.txtSubtitle.setVisibility(View.GONE);
    }

    // Fills the two placeholders of activity_reserved with reserved and maxPersons, for example 3
    // and 10.
    activityHolder.txtReserved.setText(ctx.getString(R.string.activity_reserved,
        String.valueOf(activity.reserved), String.valueOf(activity.maxPersons)));

    // Check-ins are shown as on the availability screen: only for products that require check-in
    // and once something is reserved.
    if (activity.product.checkInRequired && activity.reserved > 0) {
      activityHolder.txtCheckins.setText(ctx.getString(R.string.activity_checkins,
          String.valueOf(activity.checkedIn), String.valueOf(activity.reserved)));
      activityHolder.txtCheckins.setVisibility(View.VISIBLE);
    } else {
      activityHolder.txtCheckins.setVisibility(View.GONE);
    }

    // An empty guide list gives an empty string and hides the line. As with the subtitle, GONE has
    // to be set explicitly for recycled holders.
    String guides = getGuidesNames(activity.guides);
    if (!guides.isEmpty()) {
      activityHolder.txtGuides.setText(ctx.getString(R.string.guides, guides));
      activityHolder.txtGuides.setVisibility(View.VISIBLE);
    } else {
      activityHolder.txtGuides.setVisibility(View.GONE);
    }

    // Each bind sets a new listener, replacing the one from the row this holder showed before.
    // Because activity is final, the listener keeps this row's item.
    activityHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (parentListener != null) {
          parentListener.onOpenActivity(activity);
        }
      }
    });
  }

  /**
   * Joins the guides' short names with ", ", e.g. "Ann L., Bob K."; no guides give "".
   */
  private String getGuidesNames(List<Guide> guides) {
    StringBuilder sb = new StringBuilder();
    // The separator is added only when another guide follows, so there is no trailing comma: two
    // guides give "A, B" and one gives "A".
    for (Iterator<Guide> iterator = guides.iterator(); iterator.hasNext(); ) {
      sb.append(iterator.next().getNameAndInitials());
      if (iterator.hasNext()) {
        sb.append(", ");
      }
    }
    return sb.toString();
  }

  /**
   * Callback the host implements to be told which activity row was tapped.
   */
  public interface DashboardActivityListener {

    void onOpenActivity(ZoziActivityInfo zoziActivity);
  }

  public static class ActivityViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.dashboard_activity_color)
    View color;

    @BindView(R.id.dashboard_activity_time)
    TextView txtTime;

    @BindView(R.id.dashboard_activity_name)
    TextView txtName;

    @BindView(R.id.dashboard_activity_subtitle)
    TextView txtSubtitle;

    @BindView(R.id.dashboard_activity_reserved)
    TextView txtReserved;

    @BindView(R.id.dashboard_activity_checkins)
    TextView txtCheckins;

    @BindView(R.id.dashboard_activity_guides)
    TextView txtGuides;

    public ActivityViewHolder(View itemView) {
      super(itemView);
      // ButterKnife.bind fills the @BindView fields above from itemView while the holder is built,
      // so they are set before any onBindViewHolder call.
      ButterKnife.bind(this, itemView);
    }
  }
}
