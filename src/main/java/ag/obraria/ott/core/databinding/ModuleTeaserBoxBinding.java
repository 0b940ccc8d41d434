/*
 * Binds the module_teaser_box layout, whose ConstraintLayout root must contain a pager with its
 * indicator view, a group of static teaser views and a schedule container. The two inflate
 * overloads build the tree and pass it to bind. bind can also wrap a tree inflated elsewhere, as
 * long as it holds all eight ids. References are resolved once in a fixed order, and a missing one
 * stops construction with a NullPointerException that names it.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;
import ag.obraria.ott.core.ui.view.pagerindicator.PagerIndicatorView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

public final class ModuleTeaserBoxBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The indicator and the pager are looked up as separate views; this class does not connect one
     * to the other.
     */
    @NonNull
    public final PagerIndicatorView indicator;

    @NonNull
    public final FrameLayout scheduleContainer;

    @NonNull
    public final TextView staticTeaserCategory;

    @NonNull
    public final ConstraintLayout staticTeaserContainer;

    @NonNull
    public final TextView staticTeaserDescription;

    @NonNull
    public final ImageView staticTeaserImage;

    @NonNull
    public final TextView staticTeaserTitle;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Private, so bind is the only way to build an instance; the fields are final and assigned
     * once, so a binding points at the same views for its whole life.
     */
    private ModuleTeaserBoxBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull PagerIndicatorView indicator,
                                   @NonNull FrameLayout scheduleContainer,
                                   @NonNull TextView staticTeaserCategory,
                                   @NonNull ConstraintLayout staticTeaserContainer,
                                   @NonNull TextView staticTeaserDescription,
                                   @NonNull ImageView staticTeaserImage,
                                   @NonNull TextView staticTeaserTitle,
                                   @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.indicator = indicator;
        this.scheduleContainer = scheduleContainer;
        this.staticTeaserCategory = staticTeaserCategory;
        this.staticTeaserContainer = staticTeaserContainer;
        this.staticTeaserDescription = staticTeaserDescription;
        this.staticTeaserImage = staticTeaserImage;
        this.staticTeaserTitle = staticTeaserTitle;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModuleTeaserBoxBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form for callers with no parent at hand; the root then has no LayoutParams
        // until it is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModuleTeaserBoxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot true would make the inflater return the parent, so false is
        // passed and the root is added by hand; this keeps bind working on this layout's own root.
        View root = inflater.inflate(R.layout.module_teaser_box, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModuleTeaserBoxBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // Views are checked in the order of the fields. For example, a tree lacking both
            // staticTeaserImage and viewPager reports staticTeaserImage, because the search stops
            // at the first gap.
            id = R.id.indicator;
            PagerIndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.scheduleContainer;
            FrameLayout scheduleContainer = ViewBindings.findChildViewById(rootView, id);
            if (scheduleContainer == null) {
                break missingId;
            }

            id = R.id.staticTeaserCategory;
            TextView staticTeaserCategory = ViewBindings.findChildViewById(rootView, id);
            if (staticTeaserCategory == null) {
                break missingId;
            }

            id = R.id.staticTeaserContainer;
            ConstraintLayout staticTeaserContainer = ViewBindings.findChildViewById(rootView, id);
            if (staticTeaserContainer == null) {
                break missingId;
            }

            id = R.id.staticTeaserDescription;
            TextView staticTeaserDescription = ViewBindings.findChildViewById(rootView, id);
            if (staticTeaserDescription == null) {
                break missingId;
            }

            id = R.id.staticTeaserImage;
            ImageView staticTeaserImage = ViewBindings.findChildViewById(rootView, id);
            if (staticTeaserImage == null) {
                break missingId;
            }

            id = R.id.staticTeaserTitle;
            TextView staticTeaserTitle = ViewBindings.findChildViewById(rootView, id);
            if (staticTeaserTitle == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Each local here is known to be non-null, which matches the NonNull annotations on
            // the fields that store them.
            return new ModuleTeaserBoxBinding((ConstraintLayout) rootView, indicator,
                    scheduleContainer, staticTeaserCategory, staticTeaserContainer,
                    staticTeaserDescription, staticTeaserImage, staticTeaserTitle, viewPager);
        }
        // getResourceName gives the package-qualified name of the id, and the message appends it
        // after a fixed prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
