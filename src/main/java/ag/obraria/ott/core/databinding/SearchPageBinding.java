/*
 * Holds typed references to the views of the search_page layout: a LinearLayout root with a
 * SearchView, a RecyclerView and a ContentLoadingProgressBar. The layout can be inflated through
 * either overload, or a ready view can be passed to bind. Either way bind looks up the three
 * children by ID, in the order progress bar, list, search box, and throws on the first one that is
 * absent.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds search_page.
 */
public final class SearchPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView searchView;

  private SearchPageBinding(@NonNull LinearLayout rootView,
      @NonNull ContentLoadingProgressBar loadingProgress, @NonNull RecyclerView recyclerView,
      @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.loadingProgress = loadingProgress;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root with no container-derived layout params and
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the inflater returns the page root. When the caller wants
    // attachment, it is performed by addView afterwards, which also means a parent must be
    // supplied in that case.
    View root = inflater.inflate(R.layout.search_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchPageBinding bind(@NonNull View rootView) {
    // Records which ID is being searched, so the error message can report the missing view.
    int id;
    // On the first null lookup control leaves this block and goes to the error code; for example,
    // a layout lacking both recyclerView and searchView reports recyclerView.
    missingId: {
      id = R.id.loadingProgress;
      ContentLoadingProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The page root must be a LinearLayout, or this cast throws ClassCastException.
      return new SearchPageBinding((LinearLayout) rootView, loadingProgress, recyclerView,
          searchView);
    }
    // Only a break leads here. getResourceName turns the stored id into a name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
