/*
 * Binds the schdedule_add_to_calendar_button layout: a LinearLayout root holding an inner
 * LinearLayout container, an ImageView and a TextView. Both inflate overloads pass the new view to
 * bind, which resolves the three children in a fixed order. bind throws a NullPointerException
 * naming the first missing id, so every binding it returns has all three fields set.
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

public final class SchdeduleAddToCalendarButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested LinearLayout found by id under the root. It is a different view from rootView, which
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout addToCalendarContainer;

  @NonNull
  public final ImageView addToCalendarIcon;

  @NonNull
  public final TextView addToCalendarText;

  private SchdeduleAddToCalendarButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addToCalendarContainer, @NonNull ImageView addToCalendarIcon,
      @NonNull TextView addToCalendarText) {
    this.rootView = rootView;
    this.addToCalendarContainer = addToCalendarContainer;
    this.addToCalendarIcon = addToCalendarIcon;
    this.addToCalendarText = addToCalendarText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchdeduleAddToCalendarButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the caller must place the returned root into a
    // container and give it layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchdeduleAddToCalendarButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always refused here and done by the explicit addView instead. That path
    // dereferences parent, so attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.schdedule_add_to_calendar_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchdeduleAddToCalendarButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.addToCalendarContainer;
      // Checked first among the three, so it is the one named when several children are missing.
      LinearLayout addToCalendarContainer = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarContainer == null) {
        break missingId;
      }

      id = R.id.addToCalendarIcon;
      ImageView addToCalendarIcon = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarIcon == null) {
        break missingId;
      }

      id = R.id.addToCalendarText;
      TextView addToCalendarText = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarText == null) {
        break missingId;
      }

      // The cast requires the root handed to bind to be a LinearLayout, otherwise
      // ClassCastException is thrown after the lookups succeed.
      return new SchdeduleAddToCalendarButtonBinding((LinearLayout) rootView,
          addToCalendarContainer, addToCalendarIcon, addToCalendarText);
    }
    // For example, if only addToCalendarText is absent, id equals R.id.addToCalendarText here and
    // its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
