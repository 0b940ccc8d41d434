/*
 * Holds typed references to the views of the settings_page layout, a FrameLayout root. It contains
 * language and portal sections, each with a title, a container and a ChipGroup, plus a version
 * text and a LoadingScreen view. Both inflate overloads pass the inflated root to bind, which
 * looks up each of the eight children by ID. bind constructs the holder only when every child is
 * found, and otherwise throws an exception naming the first missing ID.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import ag.obraria.ott.core.ui.view.LoadingScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.ChipGroup;

/**
 * Binds settings_page.
 */
public final class SettingsPageBinding implements ViewBinding {
  /**
   * The page root that getRoot returns; bind casts it to FrameLayout rather than looking it up.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ChipGroup languageChipGroup;

  @NonNull
  public final LinearLayout languageSettings;

  @NonNull
  public final TextView languageTitle;

  /**
   * Typed as the project's own LoadingScreen class, so bind accepts a view with this ID only if it
   * is that class.
   */
  @NonNull
  public final LoadingScreen loadingScreen;

  @NonNull
  public final ChipGroup portalChipGroup;

  @NonNull
  public final LinearLayout portalSettings;

  @NonNull
  public final TextView portalTitle;

  @NonNull
  public final TextView version;

  private SettingsPageBinding(@NonNull FrameLayout rootView, @NonNull ChipGroup languageChipGroup,
      @NonNull LinearLayout languageSettings, @NonNull TextView languageTitle,
      @NonNull LoadingScreen loadingScreen, @NonNull ChipGroup portalChipGroup,
      @NonNull LinearLayout portalSettings, @NonNull TextView portalTitle,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.languageChipGroup = languageChipGroup;
    this.languageSettings = languageSettings;
    this.languageTitle = languageTitle;
    this.loadingScreen = loadingScreen;
    this.portalChipGroup = portalChipGroup;
    this.portalSettings = portalSettings;
    this.portalTitle = portalTitle;
    this.version = version;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without container layout params and not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; with attachToRoot false the inflater returns the
    // page root, which bind needs. Attaching is a separate addView step.
    View root = inflater.inflate(R.layout.settings_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsPageBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; when a lookup fails, it identifies the view that was
    // not found.
    int id;
    // Each lookup that returns null breaks out before construction. The checks go language
    // section, loading screen, portal section, version, so if languageTitle and version were both
    // missing only languageTitle would be reported.
    missingId: {
      id = R.id.languageChipGroup;
      ChipGroup languageChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (languageChipGroup == null) {
        break missingId;
      }

      id = R.id.languageSettings;
      LinearLayout languageSettings = ViewBindings.findChildViewById(rootView, id);
      if (languageSettings == null) {
        break missingId;
      }

      id = R.id.languageTitle;
      TextView languageTitle = ViewBindings.findChildViewById(rootView, id);
      if (languageTitle == null) {
        break missingId;
      }

      id = R.id.loadingScreen;
      // The generic lookup result is cast to LoadingScreen at assignment; a view with this ID of
      // another class throws ClassCastException rather than the missing-view error.
      LoadingScreen loadingScreen = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreen == null) {
        break missingId;
      }

      id = R.id.portalChipGroup;
      ChipGroup portalChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (portalChipGroup == null) {
        break missingId;
      }

      id = R.id.portalSettings;
      LinearLayout portalSettings = ViewBindings.findChildViewById(rootView, id);
      if (portalSettings == null) {
        break missingId;
      }

      id = R.id.portalTitle;
      TextView portalTitle = ViewBindings.findChildViewById(rootView, id);
      if (portalTitle == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws after all eight children were found.
      return new SettingsPageBinding((FrameLayout) rootView, languageChipGroup, languageSettings,
          languageTitle, loadingScreen, portalChipGroup, portalSettings, portalTitle, version);
    }
    // Reached only through a break; the id's resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
