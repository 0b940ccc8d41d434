/*
 * Gives typed access to the six views of one btn_profile_subscription_item row, whose root is a
 * LinearLayout. inflate builds the row and may add it to a parent, then bind resolves each child
 * by id in declaration order and passes them to the private constructor. A missing child stops the
 * lookup and raises an exception naming it.
 */
package com.seltatix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;

/**
 * One instance covers one inflated row; calling inflate repeatedly with a container and
 * attachToParent true appends each new row after the previous ones, in call order.
 */
public final class BtnProfileSubscriptionItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull public final TextView date;

    @NonNull public final TextView dateValue;

    @NonNull public final View line;

    @NonNull public final TextView price;

    @NonNull public final TextView priceValue;

    /**
     * Shares the id name R.id.title with BtnProfileBinding.title, but is looked up only inside
     * this row's own tree, so the two never resolve to the same view.
     */
    @NonNull public final TextView title;

    private BtnProfileSubscriptionItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView date, @NonNull TextView dateValue, @NonNull View line,
            @NonNull TextView price, @NonNull TextView priceValue, @NonNull TextView title) {
        this.rootView = rootView;
        this.date = date;
        this.dateValue = dateValue;
        this.line = line;
        this.price = price;
        this.priceValue = priceValue;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BtnProfileSubscriptionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BtnProfileSubscriptionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so root is the row itself; the explicit addView
        // below does the attaching and needs parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.btn_profile_subscription_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BtnProfileSubscriptionItemBinding bind(@NonNull View rootView) {
        // Any missing view breaks out with its id, which is reported below.
        int id;
        missingId: {
            id = R.id.date;
            TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.dateValue;
            TextView dateValue = ViewBindings.findChildViewById(rootView, id);
            if (dateValue == null) {
                break missingId;
            }

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.price;
            TextView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            id = R.id.priceValue;
            TextView priceValue = ViewBindings.findChildViewById(rootView, id);
            if (priceValue == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only when all six lookups returned non-null; a root that is not a
            // LinearLayout throws ClassCastException here.
            return new BtnProfileSubscriptionItemBinding((LinearLayout) rootView, date, dateValue,
                    line, price, priceValue, title);
        }
        // id still holds the failed lookup, so the message names the first missing child in the
        // order date, dateValue, line, price, priceValue, title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
