/*
 * Gives typed access to the views of the activity_landing_page layout. Both inflate overloads end
 * in bind, which looks up each child by id inside one labeled block. The background image, scroll
 * view and scroll item are taken as found and may stay null. The indicator, loading progress and
 * pager are required. The first required view that is missing ends the lookup and raises a
 * NullPointerException naming that id's resource.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import ag.obraria.ott.core.ui.view.pagerindicator.PagerIndicatorView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Binds activity_landing_page.
 */
public final class ActivityLandingPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Null when the inflated layout has no view with this id; bind does not check it.
   */
  @Nullable
  public final ImageView backgroundImageView;

  @Nullable
  public final HorizontalScrollView backgroundScrollView;

  @Nullable
  public final FrameLayout backgroundScrollViewItem;

  @NonNull
  public final PagerIndicatorView indicator;

  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, after its null checks.
   */
  private ActivityLandingPageBinding(@NonNull FrameLayout rootView,
      @Nullable ImageView backgroundImageView, @Nullable HorizontalScrollView backgroundScrollView,
      @Nullable FrameLayout backgroundScrollViewItem, @NonNull PagerIndicatorView indicator,
      @NonNull ContentLoadingProgressBar loadingProgress, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.backgroundScrollView = backgroundScrollView;
    this.backgroundScrollViewItem = backgroundScrollViewItem;
    this.indicator = indicator;
    this.loadingProgress = loadingProgress;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout's own root, not the parent, is returned and handed
    // to bind; attaching happens on the next line.
    View root = inflater.inflate(R.layout.activity_landing_page, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandingPageBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.backgroundImageView;
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.backgroundScrollView;
      HorizontalScrollView backgroundScrollView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.backgroundScrollViewItem;
      FrameLayout backgroundScrollViewItem = ViewBindings.findChildViewById(rootView, id);

      id = R.id.indicator;
      PagerIndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ContentLoadingProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; a root of another type throws ClassCastException.
      return new ActivityLandingPageBinding((FrameLayout) rootView, backgroundImageView,
          backgroundScrollView, backgroundScrollViewItem, indicator, loadingProgress, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
