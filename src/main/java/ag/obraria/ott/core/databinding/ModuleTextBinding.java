/*
 * Binds the module_text layout by finding its links container, logo and text view beneath a
 * ConstraintLayout root. bind checks the three ids in turn and throws a NullPointerException with
 * the name of the first missing one; both inflate overloads delegate to it.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ModuleTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout links;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView text;

    private ModuleTextBinding(@NonNull ConstraintLayout rootView,
                              @NonNull LinearLayout links,
                              @NonNull ImageView logo,
                              @NonNull TextView text) {
        this.rootView = rootView;
        this.links = links;
        this.logo = logo;
        this.text = text;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModuleTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModuleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns this layout's root and not the parent.
        // Attaching, when asked for, is done by addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.module_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModuleTextBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // With three lookups, a tree holding only text fails on links first, and logo and text
            // are then never searched.
            id = R.id.links;
            LinearLayout links = ViewBindings.findChildViewById(rootView, id);
            if (links == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or this cast throws ClassCastException.
            return new ModuleTextBinding((ConstraintLayout) rootView, links, logo, text);
        }
        // The exception is unchecked and carries the resource name, for example that of R.id.logo
        // when only that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
