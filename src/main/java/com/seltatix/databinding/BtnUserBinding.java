/*
 * Binds the btn_user layout, exposing its page title and icon, a progress indicator, a column of
 * LinearLayout rows and a standalone text view. Eight of the LinearLayout fields named with a btn
 * prefix have a TextView partner ending in Text. Callers inflate through either overload or call
 * bind on an existing tree; bind resolves the twenty-four children one after another and
 * constructs the holder only when every one is found. The binding holds references only; it sets
 * no listeners or text, so all behaviour is wired by the code that receives the instance.
 */
package com.seltatix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;

public final class BtnUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike most btn-prefixed fields this one is a TextView, not a LinearLayout row, and it has no
   * Text partner.
   */
  @NonNull
  public final TextView btnBrazeId;

  @NonNull
  public final LinearLayout btnFacebook;

  @NonNull
  public final LinearLayout btnInstagram;

  @NonNull
  public final LinearLayout btnNotifications;

  @NonNull
  public final TextView btnNotificationsText;

  @NonNull
  public final LinearLayout btnPrivacy;

  @NonNull
  public final LinearLayout btnPrivacyChoices;

  @NonNull
  public final TextView btnPrivacyChoicesText;

  @NonNull
  public final TextView btnPrivacyText;

  /**
   * btnProfile and btnProfileText are separate lookups; a layout that drops only the label still
   * fails binding.
   */
  @NonNull
  public final LinearLayout btnProfile;

  @NonNull
  public final TextView btnProfileText;

  @NonNull
  public final LinearLayout btnSignIn;

  @NonNull
  public final TextView btnSignInText;

  @NonNull
  public final LinearLayout btnSignOut;

  @NonNull
  public final TextView btnSignOutText;

  @NonNull
  public final LinearLayout btnSubscribe;

  @NonNull
  public final TextView btnSubscribeText;

  @NonNull
  public final LinearLayout btnTerms;

  @NonNull
  public final TextView btnTermsText;

  @NonNull
  public final LinearLayout btnTwitter;

  /**
   * Typed as ContentLoadingProgressBar, so a plain ProgressBar under this ID fails the assignment
   * in bind.
   */
  @NonNull
  public final ContentLoadingProgressBar loadingProgressAccount;

  /**
   * pageIcon and pageTitle are required like the buttons; a layout variant lacking either cannot
   * be bound.
   */
  @NonNull
  public final ImageView pageIcon;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final LinearLayout socialContainer;

  /**
   * Twenty-five parameters: the root followed by the children in lookup order. Adding a view means
   * changing the field list, this signature, the lookup sequence and the final call together.
   */
  private BtnUserBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnBrazeId,
      @NonNull LinearLayout btnFacebook, @NonNull LinearLayout btnInstagram,
      @NonNull LinearLayout btnNotifications, @NonNull TextView btnNotificationsText,
      @NonNull LinearLayout btnPrivacy, @NonNull LinearLayout btnPrivacyChoices,
      @NonNull TextView btnPrivacyChoicesText, @NonNull TextView btnPrivacyText,
      @NonNull LinearLayout btnProfile, @NonNull TextView btnProfileText,
      @NonNull LinearLayout btnSignIn, @NonNull TextView btnSignInText,
      @NonNull LinearLayout btnSignOut, @NonNull TextView btnSignOutText,
      @NonNull LinearLayout btnSubscribe, @NonNull TextView btnSubscribeText,
      @NonNull LinearLayout btnTerms, @NonNull TextView btnTermsText,
      @NonNull LinearLayout btnTwitter, @NonNull ContentLoadingProgressBar loadingProgressAccount,
      @NonNull ImageView pageIcon, @NonNull TextView pageTitle,
      @NonNull LinearLayout socialContainer) {
    // Each assignment stores a reference into the tree under rootView, so changes made through
    // these fields show on that tree.
    this.rootView = rootView;
    this.btnBrazeId = btnBrazeId;
    this.btnFacebook = btnFacebook;
    this.btnInstagram = btnInstagram;
    this.btnNotifications = btnNotifications;
    this.btnNotificationsText = btnNotificationsText;
    this.btnPrivacy = btnPrivacy;
    this.btnPrivacyChoices = btnPrivacyChoices;
    this.btnPrivacyChoicesText = btnPrivacyChoicesText;
    this.btnPrivacyText = btnPrivacyText;
    this.btnProfile = btnProfile;
    this.btnProfileText = btnProfileText;
    this.btnSignIn = btnSignIn;
    this.btnSignInText = btnSignInText;
    this.btnSignOut = btnSignOut;
    this.btnSignOutText = btnSignOutText;
    this.btnSubscribe = btnSubscribe;
    this.btnSubscribeText = btnSubscribeText;
    this.btnTerms = btnTerms;
    this.btnTermsText = btnTermsText;
    this.btnTwitter = btnTwitter;
    this.loadingProgressAccount = loadingProgressAccount;
    this.pageIcon = pageIcon;
    this.pageTitle = pageTitle;
    this.socialContainer = socialContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout passed to the constructor, typed narrower than ViewBinding
    // requires.
    return rootView;
  }

  @NonNull
  public static BtnUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller must add getRoot() to a container
    // for it to appear.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attach is fixed at false so inflate returns the layout root rather than the parent;
    // attaching happens on the next line, which needs parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.btn_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnUserBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // id lives outside the labeled block; after any break it holds the failing ID, for example
    // R.id.btnSignOutText if that label is missing while all earlier children exist.
    missingId: {
      id = R.id.btnBrazeId;
      // The lookup is scoped to rootView, so a view with the same ID elsewhere in the window does
      // not satisfy it.
      TextView btnBrazeId = ViewBindings.findChildViewById(rootView, id);
      if (btnBrazeId == null) {
        break missingId;
      }

      id = R.id.btnFacebook;
      LinearLayout btnFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnFacebook == null) {
        break missingId;
      }

      id = R.id.btnInstagram;
      LinearLayout btnInstagram = ViewBindings.findChildViewById(rootView, id);
      if (btnInstagram == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      LinearLayout btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.btnNotificationsText;
      TextView btnNotificationsText = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationsText == null) {
        break missingId;
      }

      // btnPrivacy, btnPrivacyChoices and their two labels are four distinct IDs, each looked up
      // and checked on its own.
      id = R.id.btnPrivacy;
      LinearLayout btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btnPrivacyChoices;
      LinearLayout btnPrivacyChoices = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyChoices == null) {
        break missingId;
      }

      id = R.id.btnPrivacyChoicesText;
      TextView btnPrivacyChoicesText = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyChoicesText == null) {
        break missingId;
      }

      id = R.id.btnPrivacyText;
      TextView btnPrivacyText = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyText == null) {
        break missingId;
      }

      id = R.id.btnProfile;
      LinearLayout btnProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnProfile == null) {
        break missingId;
      }

      id = R.id.btnProfileText;
      TextView btnProfileText = ViewBindings.findChildViewById(rootView, id);
      if (btnProfileText == null) {
        break missingId;
      }

      id = R.id.btnSignIn;
      LinearLayout btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.btnSignInText;
      TextView btnSignInText = ViewBindings.findChildViewById(rootView, id);
      if (btnSignInText == null) {
        break missingId;
      }

      id = R.id.btnSignOut;
      LinearLayout btnSignOut = ViewBindings.findChildViewById(rootView, id);
      if (btnSignOut == null) {
        break missingId;
      }

      id = R.id.btnSignOutText;
      TextView btnSignOutText = ViewBindings.findChildViewById(rootView, id);
      if (btnSignOutText == null) {
        break missingId;
      }

      // Order matters only for which missing ID is reported; reordering these blocks changes the
      // message, not the result when all views exist.
      id = R.id.btnSubscribe;
      LinearLayout btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.btnSubscribeText;
      TextView btnSubscribeText = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribeText == null) {
        break missingId;
      }

      id = R.id.btnTerms;
      LinearLayout btnTerms = ViewBindings.findChildViewById(rootView, id);
      if (btnTerms == null) {
        break missingId;
      }

      id = R.id.btnTermsText;
      TextView btnTermsText = ViewBindings.findChildViewById(rootView, id);
      if (btnTermsText == null) {
        break missingId;
      }

      id = R.id.btnTwitter;
      LinearLayout btnTwitter = ViewBindings.findChildViewById(rootView, id);
      if (btnTwitter == null) {
        break missingId;
      }

      id = R.id.loadingProgressAccount;
      ContentLoadingProgressBar loadingProgressAccount = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressAccount == null) {
        break missingId;
      }

      id = R.id.pageIcon;
      ImageView pageIcon = ViewBindings.findChildViewById(rootView, id);
      if (pageIcon == null) {
        break missingId;
      }

      id = R.id.pageTitle;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return means all twenty-four children were found.
      id = R.id.socialContainer;
      LinearLayout socialContainer = ViewBindings.findChildViewById(rootView, id);
      if (socialContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; the twenty-four views follow
      // in constructor order.
      return new BtnUserBinding((ConstraintLayout) rootView, btnBrazeId, btnFacebook, btnInstagram,
          btnNotifications, btnNotificationsText, btnPrivacy, btnPrivacyChoices,
          btnPrivacyChoicesText, btnPrivacyText, btnProfile, btnProfileText, btnSignIn,
          btnSignInText, btnSignOut, btnSignOutText, btnSubscribe, btnSubscribeText, btnTerms,
          btnTermsText, btnTwitter, loadingProgressAccount, pageIcon, pageTitle, socialContainer);
    }
    // Resolving the name yields package:id/entry text, which identifies the view in the exception
    // message better than the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
