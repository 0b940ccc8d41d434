/*
 * Holds the notifications_page_group layout's root and its single txtGroup TextView, found by id
 * in bind; the inflate overloads create the tree and pass it to bind.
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

/**
 * Binds notifications_page_group.
 */
public final class NotificationsPageGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtGroup;

  private NotificationsPageGroupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtGroup) {
    this.rootView = rootView;
    this.txtGroup = txtGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsPageGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsPageGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach false so the parent only provides layout parameters; attaching
    // happens just below, and only works for a non-null parent.
    View root = inflater.inflate(R.layout.notifications_page_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsPageGroupBinding bind(@NonNull View rootView) {
    int id;
    // With one required view, a break here can only mean txtGroup is absent, and id then holds its
    // id for the message built after the block.
    missingId: {
      id = R.id.txtGroup;
      TextView txtGroup = ViewBindings.findChildViewById(rootView, id);
      if (txtGroup == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or the cast throws a ClassCastException.
      return new NotificationsPageGroupBinding((LinearLayout) rootView, txtGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
