/*
 * Binds the ott_schedule_filter layout, a LinearLayout root with an inner LinearLayout container,
 * an ImageView and a TextView. The two inflate overloads end in bind, which looks up the three
 * views in order. bind fails with a NullPointerException naming the first missing id, so a binding
 * it returns always has all three views.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OttScheduleFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A separate LinearLayout found by id inside the root. It is distinct from rootView, which
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout filterContainer;

  @NonNull
  public final ImageView filterReset;

  @NonNull
  public final TextView filterSelected;

  private OttScheduleFilterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout filterContainer, @NonNull ImageView filterReset,
      @NonNull TextView filterSelected) {
    this.rootView = rootView;
    this.filterContainer = filterContainer;
    this.filterReset = filterReset;
    this.filterSelected = filterSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OttScheduleFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OttScheduleFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters. The view joins it through the addView below, and
    // only if attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.ott_schedule_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OttScheduleFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.filterContainer;
      LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.filterReset;
      // If filterReset and filterSelected are both missing, only filterReset is reported, because
      // the block is left at the first null.
      ImageView filterReset = ViewBindings.findChildViewById(rootView, id);
      if (filterReset == null) {
        break missingId;
      }

      id = R.id.filterSelected;
      TextView filterSelected = ViewBindings.findChildViewById(rootView, id);
      if (filterSelected == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, otherwise the cast throws ClassCastException even
      // though every child was found.
      return new OttScheduleFilterBinding((LinearLayout) rootView, filterContainer, filterReset,
          filterSelected);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // names the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
