/*
 * Binds the module_content_box_filter_drop_down_item_selected layout, where a LinearLayout root
 * holds an ImageView, dropDownItemSelectedArrow, and a TextView, dropDownItemSelectedText. The
 * inflate overloads build that tree and pass it to bind. bind looks up the arrow first and the
 * text second, and builds the instance only when both exist. Callers then reach the two views
 * through the public final fields and the root through getRoot.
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

/**
 * Binds module_content_box_filter_drop_down_item_selected.
 */
public final class ModuleContentBoxFilterDropDownItemSelectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dropDownItemSelectedArrow;

  @NonNull
  public final TextView dropDownItemSelectedText;

  private ModuleContentBoxFilterDropDownItemSelectedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dropDownItemSelectedArrow, @NonNull TextView dropDownItemSelectedText) {
    this.rootView = rootView;
    this.dropDownItemSelectedArrow = dropDownItemSelectedArrow;
    this.dropDownItemSelectedText = dropDownItemSelectedText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleContentBoxFilterDropDownItemSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes from XML are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleContentBoxFilterDropDownItemSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is left to the addView call. That call needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.module_content_box_filter_drop_down_item_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleContentBoxFilterDropDownItemSelectedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Because the arrow is searched first, a layout missing both views produces an error naming
      // dropDownItemSelectedArrow.
      id = R.id.dropDownItemSelectedArrow;
      ImageView dropDownItemSelectedArrow = ViewBindings.findChildViewById(rootView, id);
      if (dropDownItemSelectedArrow == null) {
        break missingId;
      }

      id = R.id.dropDownItemSelectedText;
      TextView dropDownItemSelectedText = ViewBindings.findChildViewById(rootView, id);
      if (dropDownItemSelectedText == null) {
        break missingId;
      }

      return new ModuleContentBoxFilterDropDownItemSelectedBinding((LinearLayout) rootView,
          dropDownItemSelectedArrow, dropDownItemSelectedText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
