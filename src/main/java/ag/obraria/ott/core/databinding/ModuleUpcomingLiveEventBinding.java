/*
 * Holds references to the six required views of the module_upcoming_live_event layout under a
 * ConstraintLayout root. Both inflate overloads end in bind, which resolves the ids in a fixed
 * order and builds the holder only when all of them exist. The first absent id is reported by
 * resource name in a NullPointerException.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;
import ag.obraria.ott.core.ui.view.OTTRecyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ModuleUpcomingLiveEventBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView description;

    @NonNull
    public final View indicator;

    @NonNull
    public final View indicator2;

    @NonNull
    public final ConstraintLayout indicatorContainer;

    /**
     * The view under R.id.recyclerView must be an OTTRecyclerView or a subclass; otherwise the
     * typed assignment in bind throws ClassCastException.
     */
    @NonNull
    public final OTTRecyclerView recyclerView;

    @NonNull
    public final TextView title;

    /**
     * Private; bind calls it with the root and the six children it found.
     */
    private ModuleUpcomingLiveEventBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull TextView description,
                                           @NonNull View indicator,
                                           @NonNull View indicator2,
                                           @NonNull ConstraintLayout indicatorContainer,
                                           @NonNull OTTRecyclerView recyclerView,
                                           @NonNull TextView title) {
        this.rootView = rootView;
        this.description = description;
        this.indicator = indicator;
        this.indicator2 = indicator2;
        this.indicatorContainer = indicatorContainer;
        this.recyclerView = recyclerView;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModuleUpcomingLiveEventBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no LayoutParams are built for the root, so size attributes on it wait
        // until the view is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModuleUpcomingLiveEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is this layout's root. The caller's
        // attachToParent flag decides whether it is added, and true with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.module_upcoming_live_event, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModuleUpcomingLiveEventBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            // indicator and indicator2 are plain Views, so a view of any class with those ids
            // passes; only their presence is checked.
            id = R.id.indicator;
            View indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.indicator2;
            View indicator2 = ViewBindings.findChildViewById(rootView, id);
            if (indicator2 == null) {
                break missingId;
            }

            id = R.id.indicatorContainer;
            ConstraintLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
            if (indicatorContainer == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            OTTRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root is not a ConstraintLayout.
            return new ModuleUpcomingLiveEventBinding((ConstraintLayout) rootView, description,
                    indicator, indicator2, indicatorContainer, recyclerView, title);
        }
        // For example, a tree missing only title reaches here with id equal to R.id.title, after
        // the five earlier lookups succeeded.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
