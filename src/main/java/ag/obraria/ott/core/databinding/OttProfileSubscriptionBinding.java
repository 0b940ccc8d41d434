/*
 * Wraps the ott_profile_subscription layout, a LinearLayout root with five TextViews, in an object
 * that holds a direct reference to each view so callers need not look them up again. Both inflate
 * overloads end in bind, which resolves the views in a fixed order and fails fast with a
 * NullPointerException naming the first absent id. Because the constructor is private, a binding
 * is obtained only through inflate or bind, and a returned binding has every field set.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OttProfileSubscriptionBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which is how the ViewBinding contract hands the
   * outermost view to callers such as an activity's setContentView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView dateValue;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView priceValue;

  @NonNull
  public final TextView title;

  private OttProfileSubscriptionBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull TextView dateValue, @NonNull TextView price, @NonNull TextView priceValue,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.dateValue = dateValue;
    this.price = price;
    this.priceValue = priceValue;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OttProfileSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout_* attributes have no container to be resolved
    // against, so the caller must add the view and set its layout parameters later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OttProfileSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the view is added only once, by the explicit
    // addView below. The parent is still passed so the root gets matching layout parameters.
    // parent must be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.ott_profile_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OttProfileSubscriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.dateValue;
      TextView dateValue = ViewBindings.findChildViewById(rootView, id);
      if (dateValue == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.priceValue;
      TextView priceValue = ViewBindings.findChildViewById(rootView, id);
      if (priceValue == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, for example when
      // bind is handed a child view instead of the layout's root.
      return new OttProfileSubscriptionBinding((LinearLayout) rootView, date, dateValue, price,
          priceValue, title);
    }
    // For example, if only priceValue is absent, id still holds R.id.priceValue when the block is
    // left, so the message carries that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
