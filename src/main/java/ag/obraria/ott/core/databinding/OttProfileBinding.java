/*
 * Holds typed references to the views of the ott_profile layout, whose LinearLayout root contains
 * the email and member-since texts, a subscriptions container and buttons for products and logout.
 * Both inflate overloads funnel into bind, which finds every required child by ID in a fixed
 * order. It either returns a fully populated holder or throws an exception naming the first absent
 * view.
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
import com.google.android.material.button.MaterialButton;

/**
 * Binds ott_profile.
 */
public final class OttProfileBinding implements ViewBinding {
  /**
   * The root that getRoot returns; it is not looked up, only cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final MaterialButton logoutButton;

  @NonNull
  public final TextView memberSinceText;

  @NonNull
  public final TextView memberSinceTitle;

  @NonNull
  public final MaterialButton productsButton;

  @NonNull
  public final LinearLayout subscriptions;

  @NonNull
  public final TextView title;

  private OttProfileBinding(@NonNull LinearLayout rootView, @NonNull TextView emailText,
      @NonNull MaterialButton logoutButton, @NonNull TextView memberSinceText,
      @NonNull TextView memberSinceTitle, @NonNull MaterialButton productsButton,
      @NonNull LinearLayout subscriptions, @NonNull TextView title) {
    this.rootView = rootView;
    this.emailText = emailText;
    this.logoutButton = logoutButton;
    this.memberSinceText = memberSinceText;
    this.memberSinceTitle = memberSinceTitle;
    this.productsButton = productsButton;
    this.subscriptions = subscriptions;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OttProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no container-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OttProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, not the parent.
    // Attachment, if requested, is done by addView in the next step.
    View root = inflater.inflate(R.layout.ott_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OttProfileBinding bind(@NonNull View rootView) {
    // Tracks the ID being searched, so the error path below can name the view that was not found.
    int id;
    // A null from any lookup leaves this labelled block early. The order of the checks decides
    // which ID is reported when more than one view is missing; for example, emailText is reported
    // ahead of title.
    missingId: {
      id = R.id.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.memberSinceText;
      TextView memberSinceText = ViewBindings.findChildViewById(rootView, id);
      if (memberSinceText == null) {
        break missingId;
      }

      id = R.id.memberSinceTitle;
      TextView memberSinceTitle = ViewBindings.findChildViewById(rootView, id);
      if (memberSinceTitle == null) {
        break missingId;
      }

      id = R.id.productsButton;
      MaterialButton productsButton = ViewBindings.findChildViewById(rootView, id);
      if (productsButton == null) {
        break missingId;
      }

      id = R.id.subscriptions;
      LinearLayout subscriptions = ViewBindings.findChildViewById(rootView, id);
      if (subscriptions == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException even after every child was found.
      return new OttProfileBinding((LinearLayout) rootView, emailText, logoutButton,
          memberSinceText, memberSinceTitle, productsButton, subscriptions, title);
    }
    // Only a break reaches this line. id still holds the failed lookup, and its resource name is
    // put into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
