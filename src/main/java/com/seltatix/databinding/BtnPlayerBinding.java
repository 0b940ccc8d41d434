/*
 * Binds the btn_player layout and gives typed access to its views. These are category, date and
 * title text, a ReadMoreTextView description, a bell icon, an info box, a loading bar, three
 * FrameLayout containers, and a TabLayout and ViewPager2. inflate loads the layout and passes its
 * root to bind. bind finds the twelve children by id in a fixed order and throws on the first one
 * missing; otherwise it builds the binding through the private constructor. The fields are public
 * and final, so they point at the same views for the life of the binding.
 */
package com.seltatix.databinding;

import ag.obraria.ott.core.ui.view.readmoretextview.ReadMoreTextView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.seltatix.R;
import com.google.android.material.tabs.TabLayout;

public final class BtnPlayerBinding implements ViewBinding {
  /**
   * Private and returned by getRoot with its concrete type; bind casts the root to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView date;

  /**
   * bind assigns the found view to this ReadMoreTextView type through an unchecked generic lookup.
   * A view of another class under this id therefore fails with ClassCastException inside bind.
   */
  @NonNull
  public final ReadMoreTextView description;

  @NonNull
  public final ImageView icBell;

  @NonNull
  public final ConstraintLayout infoBox;

  @NonNull
  public final ContentLoadingProgressBar loadingProgressAccount;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final FrameLayout playerOverlayContainer;

  @NonNull
  public final FrameLayout playerPrepareDelayLoadingContainer;

  /**
   * tabLayout and viewPager are bound as independent fields; nothing here links them, so any
   * pairing is up to the caller.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Called only from bind after all twelve lookups succeed, so every field holds a found view.
   */
  private BtnPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView category,
      @NonNull TextView date, @NonNull ReadMoreTextView description, @NonNull ImageView icBell,
      @NonNull ConstraintLayout infoBox, @NonNull ContentLoadingProgressBar loadingProgressAccount,
      @NonNull FrameLayout playerContainer, @NonNull FrameLayout playerOverlayContainer,
      @NonNull FrameLayout playerPrepareDelayLoadingContainer, @NonNull TabLayout tabLayout,
      @NonNull TextView title, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.category = category;
    this.date = date;
    this.description = description;
    this.icBell = icBell;
    this.infoBox = infoBox;
    this.loadingProgressAccount = loadingProgressAccount;
    this.playerContainer = playerContainer;
    this.playerOverlayContainer = playerOverlayContainer;
    this.playerPrepareDelayLoadingContainer = playerPrepareDelayLoadingContainer;
    this.tabLayout = tabLayout;
    this.title = title;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so layout_ attributes on the layout's root are not
    // applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The parent, if any, only supplies layout params, so the
    // returned view is the layout's root and not the parent.
    View root = inflater.inflate(R.layout.btn_player, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing child throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static BtnPlayerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by resource name.
    int id;
    // Each null lookup breaks out with id set to that lookup. For example, if
    // playerOverlayContainer is absent, the six lookups before it pass, id stays
    // R.id.playerOverlayContainer, and the message names that entry.
    missingId: {
      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.description;
      ReadMoreTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icBell;
      ImageView icBell = ViewBindings.findChildViewById(rootView, id);
      if (icBell == null) {
        break missingId;
      }

      id = R.id.infoBox;
      ConstraintLayout infoBox = ViewBindings.findChildViewById(rootView, id);
      if (infoBox == null) {
        break missingId;
      }

      id = R.id.loadingProgressAccount;
      ContentLoadingProgressBar loadingProgressAccount = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressAccount == null) {
        break missingId;
      }

      id = R.id.playerContainer;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.playerOverlayContainer;
      FrameLayout playerOverlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerOverlayContainer == null) {
        break missingId;
      }

      id = R.id.playerPrepareDelayLoadingContainer;
      FrameLayout playerPrepareDelayLoadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerPrepareDelayLoadingContainer == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Built only when all twelve children were found; the root cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new BtnPlayerBinding((ConstraintLayout) rootView, category, date, description, icBell,
          infoBox, loadingProgressAccount, playerContainer, playerOverlayContainer,
          playerPrepareDelayLoadingContainer, tabLayout, title, viewPager);
    }
    // Resolves the id to its package:type/entry resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is named, since lookups stop at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
