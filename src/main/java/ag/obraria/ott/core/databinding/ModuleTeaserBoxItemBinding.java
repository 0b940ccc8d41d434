/*
 * Gives typed access to the six required children of the module_teaser_box_item layout, whose root
 * is a ConstraintLayout. Callers inflate through one of the two factory methods or pass an
 * existing tree to bind. Both paths end in bind, which either returns a fully populated holder or
 * throws a NullPointerException naming the first absent id.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;
import ag.obraria.ott.core.ui.view.CropImageView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ModuleTeaserBoxItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout badgesContainer;

    @NonNull
    public final TextView category;

    @NonNull
    public final TextView description;

    @NonNull
    public final View gradient;

    /**
     * Typed as CropImageView, so the view registered under R.id.image must be that class or a
     * subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final CropImageView image;

    @NonNull
    public final TextView title;

    /**
     * Private; only bind creates instances, passing the root and the six children in field order.
     */
    private ModuleTeaserBoxItemBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull LinearLayout badgesContainer,
                                       @NonNull TextView category,
                                       @NonNull TextView description,
                                       @NonNull View gradient,
                                       @NonNull CropImageView image,
                                       @NonNull TextView title) {
        this.rootView = rootView;
        this.badgesContainer = badgesContainer;
        this.category = category;
        this.description = description;
        this.gradient = gradient;
        this.image = image;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModuleTeaserBoxItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModuleTeaserBoxItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When a parent is given it supplies LayoutParams for the root. The root is added only
        // when attachToParent is true, which then needs a non-null parent or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.module_teaser_box_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModuleTeaserBoxItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // badgesContainer is checked first, so a tree missing every child reports its id.
            // gradient is looked up as a plain View and so matches a view of any class with that
            // id.
            id = R.id.badgesContainer;
            LinearLayout badgesContainer = ViewBindings.findChildViewById(rootView, id);
            if (badgesContainer == null) {
                break missingId;
            }

            id = R.id.category;
            TextView category = ViewBindings.findChildViewById(rootView, id);
            if (category == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.gradient;
            View gradient = ViewBindings.findChildViewById(rootView, id);
            if (gradient == null) {
                break missingId;
            }

            id = R.id.image;
            CropImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only after all six lookups found a view; casting the root throws
            // ClassCastException if the layout's root is not a ConstraintLayout.
            return new ModuleTeaserBoxItemBinding((ConstraintLayout) rootView, badgesContainer,
                    category, description, gradient, image, title);
        }
        // The id left by the block is the one that failed, so the message names exactly one view
        // even when several are absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
