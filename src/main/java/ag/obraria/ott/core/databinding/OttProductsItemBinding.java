/*
 * Holds typed references to the views of the ott_products_item layout: a FrameLayout root holding
 * an icon, a title, four price texts, a benefits container and a choose button. Callers can
 * inflate the layout through either inflate overload, or pass an already inflated view to bind;
 * every path ends in bind, which looks up each required child by ID and builds the holder. bind
 * throws instead of returning if any view is absent, so an existing binding has every field set.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds ott_products_item.
 */
public final class OttProductsItemBinding implements ViewBinding {
  /**
   * The inflated root that getRoot returns; productBackground refers to this same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout benefits;

  @NonNull
  public final TextView chooseButton;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView priceCurrency;

  @NonNull
  public final TextView priceDescription;

  @NonNull
  public final TextView pricePeriod;

  /**
   * Not found by an ID lookup: bind takes it from the root view itself.
   */
  @NonNull
  public final FrameLayout productBackground;

  @NonNull
  public final ImageView productIcon;

  @NonNull
  public final TextView title;

  private OttProductsItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout benefits,
      @NonNull TextView chooseButton, @NonNull TextView price, @NonNull TextView priceCurrency,
      @NonNull TextView priceDescription, @NonNull TextView pricePeriod,
      @NonNull FrameLayout productBackground, @NonNull ImageView productIcon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.benefits = benefits;
    this.chooseButton = chooseButton;
    this.price = price;
    this.priceCurrency = priceCurrency;
    this.priceDescription = priceDescription;
    this.pricePeriod = pricePeriod;
    this.productBackground = productBackground;
    this.productIcon = productIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OttProductsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OttProductsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when the caller asks to attach, so parent only supplies layout
    // params here. Attaching in a separate step keeps root as the returned view, because inflating
    // with attachToRoot true would return the parent instead.
    View root = inflater.inflate(R.layout.ott_products_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OttProductsItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a failed lookup it still identifies the view that was not
    // found.
    int id;
    // Each null lookup breaks out of this block and skips the constructor. Because the checks run
    // in this order, when several views are missing the error names the earliest one; for example,
    // benefits is reported before title.
    missingId: {
      id = R.id.benefits;
      LinearLayout benefits = ViewBindings.findChildViewById(rootView, id);
      if (benefits == null) {
        break missingId;
      }

      id = R.id.chooseButton;
      TextView chooseButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseButton == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.priceCurrency;
      TextView priceCurrency = ViewBindings.findChildViewById(rootView, id);
      if (priceCurrency == null) {
        break missingId;
      }

      id = R.id.priceDescription;
      TextView priceDescription = ViewBindings.findChildViewById(rootView, id);
      if (priceDescription == null) {
        break missingId;
      }

      id = R.id.pricePeriod;
      TextView pricePeriod = ViewBindings.findChildViewById(rootView, id);
      if (pricePeriod == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a FrameLayout fails here
      // with ClassCastException instead of the missing-view error.
      FrameLayout productBackground = (FrameLayout) rootView;

      id = R.id.productIcon;
      ImageView productIcon = ViewBindings.findChildViewById(rootView, id);
      if (productIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new OttProductsItemBinding((FrameLayout) rootView, benefits, chooseButton, price,
          priceCurrency, priceDescription, pricePeriod, productBackground, productIcon, title);
    }
    // Reached only through a break. getResourceName turns the failing numeric id into its full
    // resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
