/*
 * Binds the module_upcoming_live_event_item layout, whose root is a MaterialCardView and not a
 * ConstraintLayout, and which must contain ten children. The inflate overloads delegate to bind,
 * which checks all ten ids in turn and builds the holder only after each one is found. The first
 * absent id is reported by resource name in a NullPointerException. getRoot returns the card
 * itself, so callers get card-specific methods without casting.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

public final class ModuleUpcomingLiveEventItemBinding implements ViewBinding {
    /**
     * The root type differs from the other bindings in this package, and getRoot's narrowed return
     * type follows it.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final TextView badgeLive;

    @NonNull
    public final TextView category;

    @NonNull
    public final TextView day;

    @NonNull
    public final FrameLayout overlayContainer;

    @NonNull
    public final ImageView teamAIcon;

    @NonNull
    public final TextView teamAName;

    @NonNull
    public final ImageView teamBIcon;

    @NonNull
    public final TextView teamBName;

    @NonNull
    public final TextView time;

    /**
     * The root and ten children are passed in field order; the constructor stays private so every
     * instance has passed bind's checks.
     */
    private ModuleUpcomingLiveEventItemBinding(@NonNull MaterialCardView rootView,
                                               @NonNull ImageView backgroundImage,
                                               @NonNull TextView badgeLive,
                                               @NonNull TextView category,
                                               @NonNull TextView day,
                                               @NonNull FrameLayout overlayContainer,
                                               @NonNull ImageView teamAIcon,
                                               @NonNull TextView teamAName,
                                               @NonNull ImageView teamBIcon,
                                               @NonNull TextView teamBName,
                                               @NonNull TextView time) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.badgeLive = badgeLive;
        this.category = category;
        this.day = day;
        this.overlayContainer = overlayContainer;
        this.teamAIcon = teamAIcon;
        this.teamAName = teamAName;
        this.teamBIcon = teamBIcon;
        this.teamBName = teamBName;
        this.time = time;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ModuleUpcomingLiveEventItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the card has no LayoutParams until it
        // is placed in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModuleUpcomingLiveEventItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the card as the returned view. With true the inflater would return
        // the parent, and bind would then look for the ids under the parent.
        View root = inflater.inflate(R.layout.module_upcoming_live_event_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModuleUpcomingLiveEventItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // Ten lookups run in field order. For example, a card missing both teamBIcon and time
            // reports teamBIcon, because the block is left at the eighth lookup and time is never
            // searched.
            id = R.id.backgroundImage;
            ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) {
                break missingId;
            }

            id = R.id.badgeLive;
            TextView badgeLive = ViewBindings.findChildViewById(rootView, id);
            if (badgeLive == null) {
                break missingId;
            }

            id = R.id.category;
            TextView category = ViewBindings.findChildViewById(rootView, id);
            if (category == null) {
                break missingId;
            }

            id = R.id.day;
            TextView day = ViewBindings.findChildViewById(rootView, id);
            if (day == null) {
                break missingId;
            }

            id = R.id.overlayContainer;
            FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
            if (overlayContainer == null) {
                break missingId;
            }

            // Icons are typed ImageView and names TextView, so a view under these ids of another
            // class throws ClassCastException on assignment.
            id = R.id.teamAIcon;
            ImageView teamAIcon = ViewBindings.findChildViewById(rootView, id);
            if (teamAIcon == null) {
                break missingId;
            }

            id = R.id.teamAName;
            TextView teamAName = ViewBindings.findChildViewById(rootView, id);
            if (teamAName == null) {
                break missingId;
            }

            id = R.id.teamBIcon;
            ImageView teamBIcon = ViewBindings.findChildViewById(rootView, id);
            if (teamBIcon == null) {
                break missingId;
            }

            id = R.id.teamBName;
            TextView teamBName = ViewBindings.findChildViewById(rootView, id);
            if (teamBName == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            // Here the root is cast to MaterialCardView, so binding a tree whose root is any other
            // class throws ClassCastException.
            return new ModuleUpcomingLiveEventItemBinding((MaterialCardView) rootView,
                    backgroundImage, badgeLive, category, day, overlayContainer, teamAIcon,
                    teamAName, teamBIcon, teamBName, time);
        }
        // The message is built only on failure, so getResourceName is never called on a successful
        // bind.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
