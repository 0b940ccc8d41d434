/*
 * Binds the ott_register_box layout: a LinearLayout root holding an error text, a loading
 * indicator, a login text, an OTTRecyclerView, a register button and a label. bind resolves all
 * six views in a fixed order and throws a NullPointerException naming the first absent one, so a
 * returned binding never has a null field. The class can be used on its own through inflate.
 * OttRegisterBinding also calls bind on the registerBox view it finds, so a failure here surfaces
 * through that parent binding.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;
import ag.obraria.ott.core.ui.view.OTTRecyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OttRegisterBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  @NonNull
  public final TextView loginButton;

  /**
   * Typed as OTTRecyclerView, so if the view carrying this id is of another class, the assignment
   * in bind fails with a ClassCastException rather than returning null.
   */
  @NonNull
  public final OTTRecyclerView recyclerView;

  /**
   * Declared as AppCompatButton, so the layout's view with this id must be that class or a
   * subclass.
   */
  @NonNull
  public final AppCompatButton registerButton;

  @NonNull
  public final TextView registerLabel;

  private OttRegisterBoxBinding(@NonNull LinearLayout rootView, @NonNull TextView errorText,
      @NonNull ContentLoadingProgressBar loadingProgress, @NonNull TextView loginButton,
      @NonNull OTTRecyclerView recyclerView, @NonNull AppCompatButton registerButton,
      @NonNull TextView registerLabel) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.loadingProgress = loadingProgress;
    this.loginButton = loginButton;
    this.recyclerView = recyclerView;
    this.registerButton = registerButton;
    this.registerLabel = registerLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OttRegisterBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OttRegisterBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. Attaching happens below via addView, and only
    // when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ott_register_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OttRegisterBoxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      // Lookup order decides which view an error names. If both loadingProgress and registerLabel
      // are absent, the message names loadingProgress, because the first break wins.
      ContentLoadingProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.loginButton;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      OTTRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.registerButton;
      AppCompatButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.registerLabel;
      TextView registerLabel = ViewBindings.findChildViewById(rootView, id);
      if (registerLabel == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a LinearLayout. Any other root type throws
      // ClassCastException after all six lookups have succeeded.
      return new OttRegisterBoxBinding((LinearLayout) rootView, errorText, loadingProgress,
          loginButton, recyclerView, registerButton, registerLabel);
    }
    // id holds whichever lookup failed last, which is the first missing view, and it is turned
    // into a full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
