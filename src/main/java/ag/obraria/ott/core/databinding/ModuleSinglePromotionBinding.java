/*
 * Binds the module_single_promotion layout, a ConstraintLayout root with four required children
 * that are exposed as final fields once bind has found them all. Inflation always ends in bind, so
 * a holder refers to a complete set of views; a missing id raises a NullPointerException carrying
 * that id's resource name.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ModuleSinglePromotionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView description;

    @NonNull
    public final FrameLayout playerContainer;

    @NonNull
    public final LinearLayout textContainer;

    @NonNull
    public final TextView title;

    /**
     * Reachable only from bind, which calls it after all four lookups have returned non-null
     * views.
     */
    private ModuleSinglePromotionBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull TextView description,
                                         @NonNull FrameLayout playerContainer,
                                         @NonNull LinearLayout textContainer,
                                         @NonNull TextView title) {
        this.rootView = rootView;
        this.description = description;
        this.playerContainer = playerContainer;
        this.textContainer = textContainer;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModuleSinglePromotionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModuleSinglePromotionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false so the root gets LayoutParams from it
        // without being added. It is then added explicitly, because inflating with attachToRoot
        // true would return the parent and not this layout's root.
        View root = inflater.inflate(R.layout.module_single_promotion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModuleSinglePromotionBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            id = R.id.description;
            // Each lookup result is assigned to a typed local, so a view that carries this id but
            // is of another class fails with ClassCastException and does not come back as null.
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.playerContainer;
            FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
            if (playerContainer == null) {
                break missingId;
            }

            id = R.id.textContainer;
            LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
            if (textContainer == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only when all four views exist; the root cast throws ClassCastException if
            // the layout's root is not a ConstraintLayout.
            return new ModuleSinglePromotionBinding((ConstraintLayout) rootView, description,
                    playerContainer, textContainer, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
