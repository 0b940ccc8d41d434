/*
 * Binds the ott_register layout, whose ConstraintLayout root holds a register box and a toolbar,
 * both exposed as nested bindings rather than as raw views. inflate always routes through bind.
 * bind binds the box only when its view is present and throws when the toolbar view is absent.
 * Because registerBox may be null, callers have to check it before touching the box's views.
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
import androidx.viewbinding.ViewBindings;

public final class OttRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the bound layout has no registerBox view, because bind stores null here instead of
   * failing.
   */
  @Nullable
  public final OttRegisterBoxBinding registerBox;

  @NonNull
  public final ToolbarBinding toolbarLayout;

  private OttRegisterBinding(@NonNull ConstraintLayout rootView,
      @Nullable OttRegisterBoxBinding registerBox, @NonNull ToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.registerBox = registerBox;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OttRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OttRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand only when attachToParent is true, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.ott_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OttRegisterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.registerBox;
      View registerBox = ViewBindings.findChildViewById(rootView, id);
      OttRegisterBoxBinding binding_registerBox;
      // A missing box does not leave the block, so the id assigned above is overwritten next and
      // is never reported in an error.
      if (registerBox == null) {
        binding_registerBox = null;
      } else {
        // A present box is bound right away, so if any of its own child views is missing,
        // OttRegisterBoxBinding's exception propagates out of this bind.
        binding_registerBox = OttRegisterBoxBinding.bind(registerBox);
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Unlike the box, the toolbar is bound only after the null check above, so a binding
      // returned from here always has a non-null toolbarLayout.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      return new OttRegisterBinding((ConstraintLayout) rootView, binding_registerBox,
          binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
