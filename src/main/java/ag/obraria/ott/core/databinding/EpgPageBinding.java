/*
 * Gives typed access to the epg_page layout: a LinearLayout root with eight required child views.
 * inflate produces the unattached root and passes it to bind, which resolves the children by id in
 * declaration order. The first absent child stops the lookup, and its resource name goes into a
 * NullPointerException, so a binding exists only when every view was found.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds epg_page.
 */
public final class EpgPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnDateNext;

  @NonNull
  public final ImageView btnDatePrevious;

  @NonNull
  public final LinearLayout channelIcons;

  @NonNull
  public final LinearLayout channelItems;

  @NonNull
  public final LinearLayout currentTimeIndicator;

  @NonNull
  public final TextView currentTimeIndicatorText;

  @NonNull
  public final TextView date;

  @NonNull
  public final HorizontalScrollView horizontalScrollview;

  /**
   * Private, so it is built only by bind once all eight views are resolved.
   */
  private EpgPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnDateNext,
      @NonNull ImageView btnDatePrevious, @NonNull LinearLayout channelIcons,
      @NonNull LinearLayout channelItems, @NonNull LinearLayout currentTimeIndicator,
      @NonNull TextView currentTimeIndicatorText, @NonNull TextView date,
      @NonNull HorizontalScrollView horizontalScrollview) {
    this.rootView = rootView;
    this.btnDateNext = btnDateNext;
    this.btnDatePrevious = btnDatePrevious;
    this.channelIcons = channelIcons;
    this.channelItems = channelItems;
    this.currentTimeIndicator = currentTimeIndicator;
    this.currentTimeIndicatorText = currentTimeIndicatorText;
    this.date = date;
    this.horizontalScrollview = horizontalScrollview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the LinearLayout root itself reaches bind. addView then attaches it,
    // and throws a NullPointerException if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.epg_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgPageBinding bind(@NonNull View rootView) {
    // Tracks the id of the latest lookup. For example, if channelIcons is absent, the break leaves
    // id at R.id.channelIcons and the message reports its resource name.
    int id;
    missingId: {
      id = R.id.btnDateNext;
      ImageView btnDateNext = ViewBindings.findChildViewById(rootView, id);
      if (btnDateNext == null) {
        break missingId;
      }

      id = R.id.btnDatePrevious;
      ImageView btnDatePrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnDatePrevious == null) {
        break missingId;
      }

      id = R.id.channelIcons;
      LinearLayout channelIcons = ViewBindings.findChildViewById(rootView, id);
      if (channelIcons == null) {
        break missingId;
      }

      id = R.id.channelItems;
      LinearLayout channelItems = ViewBindings.findChildViewById(rootView, id);
      if (channelItems == null) {
        break missingId;
      }

      id = R.id.currentTimeIndicator;
      LinearLayout currentTimeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeIndicator == null) {
        break missingId;
      }

      id = R.id.currentTimeIndicatorText;
      TextView currentTimeIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeIndicatorText == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.horizontalScrollview;
      HorizontalScrollView horizontalScrollview = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollview == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new EpgPageBinding((LinearLayout) rootView, btnDateNext, btnDatePrevious, channelIcons,
          channelItems, currentTimeIndicator, currentTimeIndicatorText, date, horizontalScrollview);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
