/*
 * Binds the schedule_divider layout, whose ConstraintLayout root has no child views to resolve, so
 * the binding holds only that root. bind makes no id lookup and can fail only on a null or wrongly
 * typed view.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ScheduleDividerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ScheduleDividerBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater. The addView below does it only when requested, and then parent
    // must be non-null.
    View root = inflater.inflate(R.layout.schedule_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleDividerBinding bind(@NonNull View rootView) {
    // No child lookup would otherwise touch rootView, so a null argument is rejected here
    // explicitly with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null view that is not a ConstraintLayout makes this cast throw ClassCastException.
    return new ScheduleDividerBinding((ConstraintLayout) rootView);
  }
}
