/*
 * Gives typed access to the five views of one package card in R.layout.btn_products_item. Both
 * inflate methods pass the inflated root to bind. bind looks up the card, choose button, price,
 * price period and title in that order among the root's children, and builds the binding only when
 * every one is found. The root must be a FrameLayout.
 */
package com.seltatix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of R.layout.btn_products_item: one package card. All its views are required.
 */
public final class BtnProductsItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final MaterialButton chooseButton;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView pricePeriod;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance comes from bind, with all five views found.
   */
  private BtnProductsItemBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView cardView, @NonNull MaterialButton chooseButton, @NonNull TextView price, @NonNull TextView pricePeriod, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.chooseButton = chooseButton;
    this.price = price;
    this.pricePeriod = pricePeriod;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnProductsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnProductsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand, so bind always receives the inflated root,
    // not the parent that inflate returns when attaching.
    View root = inflater.inflate(R.layout.btn_products_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnProductsItemBinding bind(@NonNull View rootView) {
    // Lookups stop at the first missing view, whose id is reported.
    int id;
    // The labelled block is a single exit for every failed lookup: break skips the return, and id
    // keeps the id just tried.
    missingId: {
      id = R.id.cardView;
      // findChildViewById searches the root's descendants, not the root itself. A view of another
      // class fails with ClassCastException here.
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.chooseButton;
      MaterialButton chooseButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseButton == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // For example, if pricePeriod is missing, the card, button and price have been found, title
      // is never looked up, and the error names pricePeriod.
      id = R.id.pricePeriod;
      TextView pricePeriod = ViewBindings.findChildViewById(rootView, id);
      if (pricePeriod == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five views were found. The cast fails with ClassCastException if the
      // layout's root is not a FrameLayout.
      return new BtnProductsItemBinding((FrameLayout) rootView, cardView, chooseButton, price, pricePeriod, title);
    }
    // getResourceName turns the missing id into its full package:type/entry name, so the message
    // names the view and not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
