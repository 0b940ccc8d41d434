/*
 * Gives typed access to the eight views of the ott_login_box layout: email and password EditTexts,
 * the errorText and loginLabel texts, the views named forgotPasswordButton, loginButton and
 * registerButton, and a ContentLoadingProgressBar. bind finds each one by id under the root and
 * constructs the binding only when all are present; inflate creates the tree and defers to bind.
 * OttLoginBinding also calls bind directly on an already inflated login box view.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

/**
 * Binds ott_login_box.
 */
public final class OttLoginBoxBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the passed view to LinearLayout to fill it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView forgotPasswordButton;

  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final TextView loginLabel;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final TextView registerButton;

  private OttLoginBoxBinding(@NonNull LinearLayout rootView, @NonNull EditText emailEditText,
      @NonNull TextView errorText, @NonNull TextView forgotPasswordButton,
      @NonNull ContentLoadingProgressBar loadingProgress, @NonNull MaterialButton loginButton,
      @NonNull TextView loginLabel, @NonNull EditText passwordEditText,
      @NonNull TextView registerButton) {
    this.rootView = rootView;
    this.emailEditText = emailEditText;
    this.errorText = errorText;
    this.forgotPasswordButton = forgotPasswordButton;
    this.loadingProgress = loadingProgress;
    this.loginButton = loginButton;
    this.loginLabel = loginLabel;
    this.passwordEditText = passwordEditText;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OttLoginBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OttLoginBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the view gets the parent's layout parameters
    // without being added; the addView below adds it on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.ott_login_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OttLoginBoxBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, emailEditText first and registerButton last, each writing id
    // first; a break therefore leaves id on the first absent view, and later views are not
    // searched. For example, if only loginLabel and passwordEditText are missing, the exception
    // names loginLabel.
    missingId: {
      id = R.id.emailEditText;
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.forgotPasswordButton;
      TextView forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      // The view with this id must be a ContentLoadingProgressBar; the generic lookup returns it
      // under that type with no check here, so a different view type fails with a
      // ClassCastException at this assignment.
      ContentLoadingProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginLabel;
      TextView loginLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginLabel == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.registerButton;
      TextView registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      return new OttLoginBoxBinding((LinearLayout) rootView, emailEditText, errorText,
          forgotPasswordButton, loadingProgress, loginButton, loginLabel, passwordEditText,
          registerButton);
    }
    // getResourceName turns the stored id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
