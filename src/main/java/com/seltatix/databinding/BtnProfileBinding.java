/*
 * Holds typed references to the views of the btn_profile layout so callers can reach them without
 * their own lookups. inflate builds the tree from R.layout.btn_profile, may add it to a parent,
 * and hands it to bind. bind finds each required child by id in a fixed order and stops at the
 * first absent one with an exception naming it; otherwise it passes all views to the private
 * constructor. Each call returns a new object over the views it was given, and the included
 * toolbar is exposed as its own nested ToolbarBinding.
 */
package com.seltatix.databinding;

import ag.obraria.ott.core.databinding.ToolbarBinding;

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

import com.seltatix.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;

/**
 * Every public field is final and set once in the constructor, so a binding stays tied to the tree
 * it was built from; after re-inflating, a new binding is needed to reach the new views.
 */
public final class BtnProfileBinding implements ViewBinding {
    /**
     * Outermost view of the layout; kept private and handed out by getRoot with its
     * ConstraintLayout type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull public final TextView emailText;

    @NonNull public final TextView emailTitle;

    @NonNull public final MaterialButton logoutButton;

    @NonNull public final TextView memberSinceText;

    @NonNull public final TextView memberSinceTitle;

    @NonNull public final MaterialButton productsButton;

    @NonNull public final TextView schoolEdit;

    @NonNull public final FlexboxLayout schoolItems;

    @NonNull public final TextView schoolText;

    @NonNull public final TextView schoolTitle;

    @NonNull public final ConstraintLayout sessionContainer;

    @NonNull public final MaterialButton sessionDeleteAllButton;

    /**
     * Typed as plain View, so only View members such as setVisibility are usable through it
     * without a cast.
     */
    @NonNull public final View sessionDivider;

    @NonNull public final TextView sessionError;

    @NonNull public final LinearLayout sessionItemsContainer;

    @NonNull public final TextView sessionTitle;

    @NonNull public final TextView sportEdit;

    @NonNull public final FlexboxLayout sportItems;

    @NonNull public final TextView sportText;

    @NonNull public final TextView sportTitle;

    @NonNull public final LinearLayout subscriptions;

    @NonNull public final View subscriptionsDivider;

    @NonNull public final TextView subscriptionsTitle;

    @NonNull public final TextView title;

    @NonNull public final View titleIndicator;

    /**
     * Holds a nested binding, not a view: bind finds the included toolbar's root under this id and
     * wraps it with ToolbarBinding.bind, so toolbar children are reached through this object.
     */
    @NonNull public final ToolbarBinding toolbarLayout;

    /**
     * Private, so instances come only from bind, which has already checked each argument for null.
     * The argument order must match the constructor call at the end of bind, since many
     * neighbouring parameters share a type and a swap would still compile.
     */
    private BtnProfileBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emailText,
            @NonNull TextView emailTitle, @NonNull MaterialButton logoutButton,
            @NonNull TextView memberSinceText, @NonNull TextView memberSinceTitle,
            @NonNull MaterialButton productsButton, @NonNull TextView schoolEdit,
            @NonNull FlexboxLayout schoolItems, @NonNull TextView schoolText,
            @NonNull TextView schoolTitle, @NonNull ConstraintLayout sessionContainer,
            @NonNull MaterialButton sessionDeleteAllButton, @NonNull View sessionDivider,
            @NonNull TextView sessionError, @NonNull LinearLayout sessionItemsContainer,
            @NonNull TextView sessionTitle, @NonNull TextView sportEdit,
            @NonNull FlexboxLayout sportItems, @NonNull TextView sportText,
            @NonNull TextView sportTitle, @NonNull LinearLayout subscriptions,
            @NonNull View subscriptionsDivider, @NonNull TextView subscriptionsTitle,
            @NonNull TextView title, @NonNull View titleIndicator,
            @NonNull ToolbarBinding toolbarLayout) {
        this.rootView = rootView;
        this.emailText = emailText;
        this.emailTitle = emailTitle;
        this.logoutButton = logoutButton;
        this.memberSinceText = memberSinceText;
        this.memberSinceTitle = memberSinceTitle;
        this.productsButton = productsButton;
        this.schoolEdit = schoolEdit;
        this.schoolItems = schoolItems;
        this.schoolText = schoolText;
        this.schoolTitle = schoolTitle;
        this.sessionContainer = sessionContainer;
        this.sessionDeleteAllButton = sessionDeleteAllButton;
        this.sessionDivider = sessionDivider;
        this.sessionError = sessionError;
        this.sessionItemsContainer = sessionItemsContainer;
        this.sessionTitle = sessionTitle;
        this.sportEdit = sportEdit;
        this.sportItems = sportItems;
        this.sportText = sportText;
        this.sportTitle = sportTitle;
        this.subscriptions = subscriptions;
        this.subscriptionsDivider = subscriptionsDivider;
        this.subscriptionsTitle = subscriptionsTitle;
        this.title = title;
        this.titleIndicator = titleIndicator;
        this.toolbarLayout = toolbarLayout;
    }

    /**
     * Narrows the ViewBinding return type, so callers get the ConstraintLayout without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached; the caller must add getRoot() to a view hierarchy itself.
     */
    @NonNull
    public static BtnProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent to the inflater lets the root take that parent's layout params. Because
     * attachToRoot is false, the inflater returns the layout's own root rather than the parent,
     * and attaching is done separately below, so bind always receives the btn_profile root.
     */
    @NonNull
    public static BtnProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.btn_profile, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also usable on a tree inflated elsewhere. rootView must be a ConstraintLayout containing
     * every id looked up below; a missing id throws NullPointerException and a root of another
     * type throws ClassCastException.
     */
    @NonNull
    public static BtnProfileBinding bind(@NonNull View rootView) {
        // Any missing view breaks out with its id, which is reported below.
        int id;
        // id is reassigned before each lookup, so on a break it holds the id that failed; if, say,
        // both emailText and title were absent, only emailText would be reported because it is
        // checked first.
        missingId: {
            id = R.id.emailText;
            TextView emailText = ViewBindings.findChildViewById(rootView, id);
            if (emailText == null) {
                break missingId;
            }

            id = R.id.emailTitle;
            TextView emailTitle = ViewBindings.findChildViewById(rootView, id);
            if (emailTitle == null) {
                break missingId;
            }

            id = R.id.logoutButton;
            MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }

            id = R.id.memberSinceText;
            TextView memberSinceText = ViewBindings.findChildViewById(rootView, id);
            if (memberSinceText == null) {
                break missingId;
            }

            id = R.id.memberSinceTitle;
            TextView memberSinceTitle = ViewBindings.findChildViewById(rootView, id);
            if (memberSinceTitle == null) {
                break missingId;
            }

            id = R.id.productsButton;
            MaterialButton productsButton = ViewBindings.findChildViewById(rootView, id);
            if (productsButton == null) {
                break missingId;
            }

            id = R.id.schoolEdit;
            TextView schoolEdit = ViewBindings.findChildViewById(rootView, id);
            if (schoolEdit == null) {
                break missingId;
            }

            id = R.id.schoolItems;
            FlexboxLayout schoolItems = ViewBindings.findChildViewById(rootView, id);
            if (schoolItems == null) {
                break missingId;
            }

            id = R.id.schoolText;
            TextView schoolText = ViewBindings.findChildViewById(rootView, id);
            if (schoolText == null) {
                break missingId;
            }

            id = R.id.schoolTitle;
            TextView schoolTitle = ViewBindings.findChildViewById(rootView, id);
            if (schoolTitle == null) {
                break missingId;
            }

            id = R.id.sessionContainer;
            ConstraintLayout sessionContainer = ViewBindings.findChildViewById(rootView, id);
            if (sessionContainer == null) {
                break missingId;
            }

            id = R.id.sessionDeleteAllButton;
            MaterialButton sessionDeleteAllButton = ViewBindings.findChildViewById(rootView, id);
            if (sessionDeleteAllButton == null) {
                break missingId;
            }

            id = R.id.sessionDivider;
            View sessionDivider = ViewBindings.findChildViewById(rootView, id);
            if (sessionDivider == null) {
                break missingId;
            }

            id = R.id.sessionError;
            TextView sessionError = ViewBindings.findChildViewById(rootView, id);
            if (sessionError == null) {
                break missingId;
            }

            id = R.id.sessionItemsContainer;
            LinearLayout sessionItemsContainer = ViewBindings.findChildViewById(rootView, id);
            if (sessionItemsContainer == null) {
                break missingId;
            }

            id = R.id.sessionTitle;
            TextView sessionTitle = ViewBindings.findChildViewById(rootView, id);
            if (sessionTitle == null) {
                break missingId;
            }

            id = R.id.sportEdit;
            TextView sportEdit = ViewBindings.findChildViewById(rootView, id);
            if (sportEdit == null) {
                break missingId;
            }

            id = R.id.sportItems;
            FlexboxLayout sportItems = ViewBindings.findChildViewById(rootView, id);
            if (sportItems == null) {
                break missingId;
            }

            id = R.id.sportText;
            TextView sportText = ViewBindings.findChildViewById(rootView, id);
            if (sportText == null) {
                break missingId;
            }

            id = R.id.sportTitle;
            TextView sportTitle = ViewBindings.findChildViewById(rootView, id);
            if (sportTitle == null) {
                break missingId;
            }

            id = R.id.subscriptions;
            LinearLayout subscriptions = ViewBindings.findChildViewById(rootView, id);
            if (subscriptions == null) {
                break missingId;
            }

            id = R.id.subscriptionsDivider;
            View subscriptionsDivider = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionsDivider == null) {
                break missingId;
            }

            id = R.id.subscriptionsTitle;
            TextView subscriptionsTitle = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionsTitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.titleIndicator;
            View titleIndicator = ViewBindings.findChildViewById(rootView, id);
            if (titleIndicator == null) {
                break missingId;
            }

            // Looked up as a plain View and wrapped afterwards, so the toolbar's own children are
            // resolved by ToolbarBinding.bind rather than by this method.
            id = R.id.toolbarLayout;
            View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }
            ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

            // Reached only when every lookup succeeded; this cast is where a root that is not a
            // ConstraintLayout fails.
            return new BtnProfileBinding((ConstraintLayout) rootView, emailText, emailTitle,
                    logoutButton, memberSinceText, memberSinceTitle, productsButton, schoolEdit,
                    schoolItems, schoolText, schoolTitle, sessionContainer, sessionDeleteAllButton,
                    sessionDivider, sessionError, sessionItemsContainer, sessionTitle, sportEdit,
                    sportItems, sportText, sportTitle, subscriptions, subscriptionsDivider,
                    subscriptionsTitle, title, titleIndicator, binding_toolbarLayout);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/entry name, so the message names the view, for example ending in
        // id/emailText, instead of showing a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means bind and both inflate methods either return a
        // complete binding or fail.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
