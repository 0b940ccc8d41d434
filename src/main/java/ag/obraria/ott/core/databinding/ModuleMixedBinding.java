/*
 * Holds typed references to the eight views that the module_mixed layout must contain beneath a
 * ConstraintLayout root, so callers reach them as fields instead of repeating lookups. Either
 * inflate overload builds the view tree and hands it to bind. bind finds each required child by id
 * and builds the holder only when all of them are present. The first id that finds no view ends
 * the search and raises a NullPointerException naming that id, so a layout edit that drops or
 * renames one of these views fails at bind time and not later.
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
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ModuleMixedBinding implements ViewBinding {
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

    @NonNull
    public final ContentLoadingProgressBar loadingProgress;

    @NonNull
    public final TextView noContent;

    @NonNull
    public final OTTRecyclerView recyclerView;

    @NonNull
    public final TextView title;

    /**
     * Private, so instances come only from bind, and only after every lookup has succeeded; the
     * arguments are stored as given.
     */
    private ModuleMixedBinding(@NonNull ConstraintLayout rootView,
                               @NonNull TextView description,
                               @NonNull View indicator,
                               @NonNull View indicator2,
                               @NonNull ConstraintLayout indicatorContainer,
                               @NonNull ContentLoadingProgressBar loadingProgress,
                               @NonNull TextView noContent,
                               @NonNull OTTRecyclerView recyclerView,
                               @NonNull TextView title) {
        this.rootView = rootView;
        this.description = description;
        this.indicator = indicator;
        this.indicator2 = indicator2;
        this.indicatorContainer = indicatorContainer;
        this.loadingProgress = loadingProgress;
        this.noContent = noContent;
        this.recyclerView = recyclerView;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModuleMixedBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater builds no LayoutParams from the layout root's size
        // attributes, so those take effect only once something adds the root to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModuleMixedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here because passing true would make the inflater return
        // the parent, and bind would then search under the wrong view. The parent, when given,
        // only supplies LayoutParams, and adding is done on the next line; attachToParent true
        // with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.module_mixed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModuleMixedBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // Lookups run in this fixed order. For example, if description is found but indicator
            // is not, id still holds R.id.indicator when the block is left, and indicator2 and the
            // later ids are never looked up.
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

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

            id = R.id.loadingProgress;
            ContentLoadingProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (loadingProgress == null) {
                break missingId;
            }

            id = R.id.noContent;
            TextView noContent = ViewBindings.findChildViewById(rootView, id);
            if (noContent == null) {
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

            // The cast assumes the root is a ConstraintLayout; any other root type throws
            // ClassCastException here even when every child was found.
            return new ModuleMixedBinding((ConstraintLayout) rootView, description, indicator,
                    indicator2, indicatorContainer, loadingProgress, noContent, recyclerView, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
