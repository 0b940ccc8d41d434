/*
 * Holds typed references to the views of the btn_register layout, including a nested
 * ToolbarBinding for its included toolbar. Callers get an instance either from inflate, which
 * inflates R.layout.btn_register, may add it to a parent and then calls bind, or from bind
 * directly on an existing tree. bind checks the eighteen required ids in a fixed order, throws on
 * the first absent one, and otherwise passes every view to the private constructor. The resulting
 * object only stores references, so all state lives in the views themselves.
 */
package com.seltatix.databinding;

import ag.obraria.ott.core.databinding.ToolbarBinding;
import ag.obraria.ott.core.ui.view.OTTRecyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;
import com.seltatix.ui.view.BTNPaymentFlowStepsView;

/**
 * Fields are final and fixed at construction, so a binding remains tied to one inflated tree;
 * re-inflating needs a new binding.
 */
public final class BtnRegisterBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull public final NestedScrollView additionalContainer;

    @NonNull public final TextView additionalErrorText;

    /**
     * Unlike loadingProgress, which is a plain FrameLayout, this is an androidx
     * ContentLoadingProgressBar, whose show and hide calls apply its minimum delay and minimum
     * display time.
     */
    @NonNull public final ContentLoadingProgressBar additionalLoadingProgress;

    @NonNull public final OTTRecyclerView additionalRecyclerView;

    @NonNull public final AppCompatButton additionalSaveButton;

    @NonNull public final TextView errorText;

    @NonNull public final TextView favoritesInfoText;

    @NonNull public final TextView favoritesLabel;

    @NonNull public final FrameLayout loadingProgress;

    /**
     * Typed as TextView despite its id, so only TextView and View members are available through it
     * without a cast.
     */
    @NonNull public final TextView loginButton;

    @NonNull public final BTNPaymentFlowStepsView paymentFlowSteps;

    @NonNull public final OTTRecyclerView recyclerView;

    @NonNull public final LinearLayout registerBox;

    @NonNull public final AppCompatButton registerButton;

    /**
     * A second NestedScrollView, separate from additionalContainer; the two are bound by distinct
     * ids and are different views in the same tree.
     */
    @NonNull public final NestedScrollView registerContainer;

    @NonNull public final TextView registerLabel;

    @NonNull public final TextView requiredText;

    /**
     * Holds the nested ToolbarBinding built in bind from the view found under this id, not the
     * view itself.
     */
    @NonNull public final ToolbarBinding toolbarLayout;

    /**
     * Private, so instances come only from bind after every lookup succeeded. Several parameters
     * share a type, such as the two OTTRecyclerView, two NestedScrollView and two AppCompatButton
     * views, so a reordering here or in bind's call would still compile but swap fields.
     */
    private BtnRegisterBinding(@NonNull ConstraintLayout rootView,
            @NonNull NestedScrollView additionalContainer, @NonNull TextView additionalErrorText,
            @NonNull ContentLoadingProgressBar additionalLoadingProgress,
            @NonNull OTTRecyclerView additionalRecyclerView,
            @NonNull AppCompatButton additionalSaveButton, @NonNull TextView errorText,
            @NonNull TextView favoritesInfoText, @NonNull TextView favoritesLabel,
            @NonNull FrameLayout loadingProgress, @NonNull TextView loginButton,
            @NonNull BTNPaymentFlowStepsView paymentFlowSteps,
            @NonNull OTTRecyclerView recyclerView, @NonNull LinearLayout registerBox,
            @NonNull AppCompatButton registerButton, @NonNull NestedScrollView registerContainer,
            @NonNull TextView registerLabel, @NonNull TextView requiredText,
            @NonNull ToolbarBinding toolbarLayout) {
        this.rootView = rootView;
        this.additionalContainer = additionalContainer;
        this.additionalErrorText = additionalErrorText;
        this.additionalLoadingProgress = additionalLoadingProgress;
        this.additionalRecyclerView = additionalRecyclerView;
        this.additionalSaveButton = additionalSaveButton;
        this.errorText = errorText;
        this.favoritesInfoText = favoritesInfoText;
        this.favoritesLabel = favoritesLabel;
        this.loadingProgress = loadingProgress;
        this.loginButton = loginButton;
        this.paymentFlowSteps = paymentFlowSteps;
        this.recyclerView = recyclerView;
        this.registerBox = registerBox;
        this.registerButton = registerButton;
        this.registerContainer = registerContainer;
        this.registerLabel = registerLabel;
        this.requiredText = requiredText;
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
     * No parent is given, so the root is neither attached nor given layout params by a container;
     * the caller adds getRoot() to a hierarchy itself.
     */
    @NonNull
    public static BtnRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BtnRegisterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params; attachToRoot is false so the inflater returns the
        // layout root, which is what bind expects, and attaching is left to the step below.
        View root = inflater.inflate(R.layout.btn_register, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any tree whose root is a ConstraintLayout holding every id below; it throws
     * NullPointerException for a missing id and ClassCastException for another root type.
     */
    @NonNull
    public static BtnRegisterBinding bind(@NonNull View rootView) {
        // Any missing view breaks out with its id, which is reported below.
        int id;
        // id is set before each lookup, so the first absent view in this sequence is the one
        // reported, for example additionalContainer ahead of any later missing id.
        missingId: {
            id = R.id.additionalContainer;
            NestedScrollView additionalContainer = ViewBindings.findChildViewById(rootView, id);
            if (additionalContainer == null) {
                break missingId;
            }

            id = R.id.additionalErrorText;
            TextView additionalErrorText = ViewBindings.findChildViewById(rootView, id);
            if (additionalErrorText == null) {
                break missingId;
            }

            id = R.id.additionalLoadingProgress;
            ContentLoadingProgressBar additionalLoadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (additionalLoadingProgress == null) {
                break missingId;
            }

            id = R.id.additionalRecyclerView;
            OTTRecyclerView additionalRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (additionalRecyclerView == null) {
                break missingId;
            }

            id = R.id.additionalSaveButton;
            AppCompatButton additionalSaveButton = ViewBindings.findChildViewById(rootView, id);
            if (additionalSaveButton == null) {
                break missingId;
            }

            id = R.id.errorText;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            id = R.id.favoritesInfoText;
            TextView favoritesInfoText = ViewBindings.findChildViewById(rootView, id);
            if (favoritesInfoText == null) {
                break missingId;
            }

            id = R.id.favoritesLabel;
            TextView favoritesLabel = ViewBindings.findChildViewById(rootView, id);
            if (favoritesLabel == null) {
                break missingId;
            }

            id = R.id.loadingProgress;
            FrameLayout loadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (loadingProgress == null) {
                break missingId;
            }

            id = R.id.loginButton;
            TextView loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.paymentFlowSteps;
            // findChildViewById is generic, so the cast to BTNPaymentFlowStepsView happens at this
            // assignment; a view of another class under this id throws ClassCastException here
            // rather than yielding null.
            BTNPaymentFlowStepsView paymentFlowSteps = ViewBindings.findChildViewById(rootView, id);
            if (paymentFlowSteps == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            OTTRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.registerBox;
            LinearLayout registerBox = ViewBindings.findChildViewById(rootView, id);
            if (registerBox == null) {
                break missingId;
            }

            id = R.id.registerButton;
            AppCompatButton registerButton = ViewBindings.findChildViewById(rootView, id);
            if (registerButton == null) {
                break missingId;
            }

            id = R.id.registerContainer;
            NestedScrollView registerContainer = ViewBindings.findChildViewById(rootView, id);
            if (registerContainer == null) {
                break missingId;
            }

            id = R.id.registerLabel;
            TextView registerLabel = ViewBindings.findChildViewById(rootView, id);
            if (registerLabel == null) {
                break missingId;
            }

            id = R.id.requiredText;
            TextView requiredText = ViewBindings.findChildViewById(rootView, id);
            if (requiredText == null) {
                break missingId;
            }

            // Found as a plain View and wrapped afterwards, so the toolbar's own children are
            // resolved by ToolbarBinding.bind, not here.
            id = R.id.toolbarLayout;
            View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }
            ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

            // Reached only when all eighteen lookups succeeded; a root that is not a
            // ConstraintLayout fails at this cast.
            return new BtnRegisterBinding((ConstraintLayout) rootView, additionalContainer,
                    additionalErrorText, additionalLoadingProgress, additionalRecyclerView,
                    additionalSaveButton, errorText, favoritesInfoText, favoritesLabel,
                    loadingProgress, loginButton, paymentFlowSteps, recyclerView, registerBox,
                    registerButton, registerContainer, registerLabel, requiredText,
                    binding_toolbarLayout);
        }
        // Reached only through a break; getResourceName turns the failed numeric id into its
        // package:type/entry name so the message names the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
