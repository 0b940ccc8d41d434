/*
 * Gives typed access to the notifications_page layout: inflate builds the view tree and passes its
 * root to bind, which finds a LoadingScreen, a permission error TextView and a RecyclerView by id.
 * A binding is built only once all three are found, so its public fields are never null.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import ag.obraria.ott.core.ui.view.LoadingScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds notifications_page.
 */
public final class NotificationsPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingScreen loadingScreen;

  @NonNull
  public final TextView permissionError;

  @NonNull
  public final RecyclerView recyclerView;

  private NotificationsPageBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingScreen loadingScreen, @NonNull TextView permissionError,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.loadingScreen = loadingScreen;
    this.permissionError = permissionError;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so parent only lends layout parameters; the root is added
    // below only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.notifications_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsPageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view in this
    // order: with loadingScreen found and permissionError absent, the message names
    // permissionError and recyclerView is not searched.
    missingId: {
      id = R.id.loadingScreen;
      LoadingScreen loadingScreen = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreen == null) {
        break missingId;
      }

      id = R.id.permissionError;
      TextView permissionError = ViewBindings.findChildViewById(rootView, id);
      if (permissionError == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast needs the bound root to be a LinearLayout; any other root type fails here with a
      // ClassCastException.
      return new NotificationsPageBinding((LinearLayout) rootView, loadingScreen, permissionError,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
