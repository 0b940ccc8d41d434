/*
 * Holds typed references to the views of the schedule_event layout, a MaterialCardView root for
 * one event. It contains a time, a category and an event title, home and guest blocks each with an
 * icon and a name, and live and replay status texts inside containers. Both inflate overloads end
 * in bind, which resolves each required child by ID and constructs the holder only when all are
 * present. Otherwise it throws an exception naming the first missing ID in its lookup order.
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
import com.google.android.material.card.MaterialCardView;

/**
 * Binds schedule_event.
 */
public final class ScheduleEventBinding implements ViewBinding {
  /**
   * The card that getRoot returns; cardView holds the same object.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout badgesContainer;

  /**
   * Exposes the root card under a second name: bind assigns it from the root view, not from an ID
   * lookup.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView eventTitle;

  @NonNull
  public final LinearLayout guest;

  @NonNull
  public final ImageView guestIcon;

  @NonNull
  public final TextView guestName;

  @NonNull
  public final LinearLayout home;

  @NonNull
  public final ImageView homeIcon;

  @NonNull
  public final TextView homeName;

  @NonNull
  public final TextView live;

  /**
   * live and replay are separate required views; bind needs both to exist in the layout, whichever
   * one is shown.
   */
  @NonNull
  public final TextView replay;

  @NonNull
  public final LinearLayout statusContainer;

  @NonNull
  public final TextView time;

  private ScheduleEventBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout badgesContainer, @NonNull MaterialCardView cardView,
      @NonNull TextView category, @NonNull TextView eventTitle, @NonNull LinearLayout guest,
      @NonNull ImageView guestIcon, @NonNull TextView guestName, @NonNull LinearLayout home,
      @NonNull ImageView homeIcon, @NonNull TextView homeName, @NonNull TextView live,
      @NonNull TextView replay, @NonNull LinearLayout statusContainer, @NonNull TextView time) {
    this.rootView = rootView;
    this.badgesContainer = badgesContainer;
    this.cardView = cardView;
    this.category = category;
    this.eventTitle = eventTitle;
    this.guest = guest;
    this.guestIcon = guestIcon;
    this.guestName = guestName;
    this.home = home;
    this.homeIcon = homeIcon;
    this.homeName = homeName;
    this.live = live;
    this.replay = replay;
    this.statusContainer = statusContainer;
    this.time = time;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleEventBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root loses its container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to resolve layout params, and attachToRoot stays false so that
    // root, not parent, is what gets bound. The optional attach follows as a plain addView.
    View root = inflater.inflate(R.layout.schedule_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleEventBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, once the block is left by a break, it names the child
    // that was absent.
    int id;
    // Any lookup returning null jumps past the constructor to the error code. With fourteen
    // required children the order matters: if both guestIcon and time were missing, the message
    // would name guestIcon because it is checked first.
    missingId: {
      id = R.id.badgesContainer;
      FrameLayout badgesContainer = ViewBindings.findChildViewById(rootView, id);
      if (badgesContainer == null) {
        break missingId;
      }

      // Cast from the root rather than looked up by ID. A root that is not a MaterialCardView
      // throws ClassCastException here, after badgesContainer was found and before category is
      // searched.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.eventTitle;
      TextView eventTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventTitle == null) {
        break missingId;
      }

      id = R.id.guest;
      // Each lookup's generic result is cast to the declared local type at assignment, so a view
      // with this ID but a different class throws ClassCastException rather than being treated as
      // missing.
      LinearLayout guest = ViewBindings.findChildViewById(rootView, id);
      if (guest == null) {
        break missingId;
      }

      id = R.id.guestIcon;
      ImageView guestIcon = ViewBindings.findChildViewById(rootView, id);
      if (guestIcon == null) {
        break missingId;
      }

      id = R.id.guestName;
      TextView guestName = ViewBindings.findChildViewById(rootView, id);
      if (guestName == null) {
        break missingId;
      }

      id = R.id.home;
      LinearLayout home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.homeIcon;
      ImageView homeIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeIcon == null) {
        break missingId;
      }

      id = R.id.homeName;
      TextView homeName = ViewBindings.findChildViewById(rootView, id);
      if (homeName == null) {
        break missingId;
      }

      id = R.id.live;
      TextView live = ViewBindings.findChildViewById(rootView, id);
      if (live == null) {
        break missingId;
      }

      id = R.id.replay;
      TextView replay = ViewBindings.findChildViewById(rootView, id);
      if (replay == null) {
        break missingId;
      }

      id = R.id.statusContainer;
      LinearLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field; cardView and rootView end up as the
      // same card.
      return new ScheduleEventBinding((MaterialCardView) rootView, badgesContainer, cardView,
          category, eventTitle, guest, guestIcon, guestName, home, homeIcon, homeName, live, replay,
          statusContainer, time);
    }
    // Runs only after a break. The failing id becomes its full resource name, which makes the
    // message identify the exact layout child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
