/*
 * A frame layout that shows either a progress area or a message area (icon, primary and secondary
 * text), both taken from an inflated layout resource. The icon and texts are stored in fields
 * whether or not their views exist yet, and they are pushed onto the views when the message stub
 * is inflated the first time the message is shown. initLoadingState finds the progress container,
 * picks up its AnimationDrawable if it has one, and forces the current state onto the screen;
 * ViewUtils.switchViews swaps the two areas. Clicks on the message area go to a RetryClickListener
 * bound to this layout.
 */
package com.garlavo.btn2go.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.btn2go.R;
import com.garlavo.engine.ui.util.ViewUtils;

public class LoadingLayout extends FrameLayout {

    private View iconView;
    private TextView primaryMessageView;
    private TextView secondaryMessageView;
    private View messageContainer;
    private View progressContainer;
    private AnimationDrawable loadingAnimation;
    /**
     * Tells which area is on screen; showContent compares against it, so an unchanged request does
     * nothing unless it is forced.
     */
    private boolean messageShown;
    /**
     * inflateMessageStub returns at once while this is true, and initLoadingState clears it for
     * each newly inflated layout.
     */
    private boolean initialized;
    /**
     * The icon and each message are kept either as a value or as a resource id, and a positive id
     * wins when they are applied.
     */
    private CharSequence primaryMessage;
    private CharSequence secondaryMessage;
    private int iconResId;
    private int primaryMessageResId;
    private int secondaryMessageResId;
    private Drawable iconDrawable;

    RetryListener retryListener;

    public LoadingLayout(Context context) {
        super(context);
        init(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // Being clickable, this layout takes touches itself instead of letting them reach the
        // views beneath it.
        setClickable(true);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The animation runs only while the window is visible and stops whenever it is hidden.
        if (loadingAnimation != null) {
            if (visibility == VISIBLE) {
                loadingAnimation.start();
            } else {
                loadingAnimation.stop();
            }
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout, 0, 0);
            // The layout is inflated before the icon and messages are stored, and those values
            // reach views only once the message stub inflates.
            setLayout(a.getResourceId(0, 0));
            setIcon(a.getResourceId(1, 0));
            setPrimaryMessage(a.getString(2));
            setSecondaryMessage(a.getString(3));
            a.recycle();
        }
    }

    public void setLayout(int layoutResId) {
        // init becomes true if old children were removed or a new layout was inflated. A zero id
        // on an empty layout does nothing, but on a populated one it clears the children and
        // reruns initLoadingState with no views.
        boolean init = false;
        if (getChildCount() != 0) {
            removeAllViews();
            init = true;
        }
        if (layoutResId > 0) {
            LayoutInflater.from(getContext()).inflate(layoutResId, this);
            init = true;
        }
        if (init) {
            initLoadingState();
        }
    }

    protected void initLoadingState() {
        initialized = false;
        // loadingAnimation is replaced only when the new container holds an AnimationDrawable, so
        // otherwise the earlier one is kept.
        progressContainer = findProgressContainer();
        if (progressContainer instanceof ImageView) {
            final Drawable drawable = ((ImageView) progressContainer).getDrawable();
            if (drawable instanceof AnimationDrawable) {
                loadingAnimation = (AnimationDrawable) drawable;
            }
        }
        // force=true reapplies the stored messageShown even though it has not changed, because the
        // views are new.
        showContent(messageShown, false, true);
    }

    public void setMessageShown(boolean shown) {
        setMessageShown(shown, true);
    }

    public void setMessageShown(boolean shown, boolean animate) {
        showContent(shown, animate, false);
    }

    public void setIcon(int resId) {
        View view = iconView;
        // Setting the icon by id clears any stored drawable, and the drawable setter clears the
        // id, so only one source is kept.
        iconDrawable = null;
        iconResId = resId;
        applyIcon(view, null, resId);
    }

    public void setIcon(Drawable drawable) {
        final View view = iconView;
        iconDrawable = drawable;
        iconResId = 0;
        applyIcon(view, drawable, 0);
    }

    public void setPrimaryMessage(int resId) {
        final TextView view = primaryMessageView;
        primaryMessage = null;
        primaryMessageResId = resId;
        applyText(view, null, resId);
    }

    public void setPrimaryMessage(CharSequence text) {
        final TextView view = primaryMessageView;
        primaryMessage = text;
        primaryMessageResId = 0;
        applyText(view, text, 0);
    }

    public void setSecondaryMessage(int resId) {
        final TextView view = secondaryMessageView;
        secondaryMessage = null;
        secondaryMessageResId = resId;
        applyText(view, null, resId);
    }

    public void setSecondaryMessage(CharSequence text) {
        final TextView view = secondaryMessageView;
        secondaryMessage = text;
        secondaryMessageResId = 0;
        applyText(view, text, 0);
    }

    public void setOnRetryListener(RetryListener listener){
        this.retryListener = listener;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init runs.
     */
    private final View.OnClickListener retryClickListener = new RetryClickListener(this);

    private View findIconView() {
        return findViewById(R.id.comp_loading_icon);
    }

    private View findMessageContainer() {
        return findViewById(R.id.comp_loading_message_container);
    }

    private View findProgressContainer() {
        return findViewById(R.id.comp_loading_progress_container);
    }

    private TextView findPrimaryMessageView() {
        return (TextView) findViewById(R.id.comp_loading_primary_message);
    }

    private TextView findSecondaryMessageView() {
        return (TextView) findViewById(R.id.comp_loading_secondary_message);
    }

    private void showContent(boolean showMessage, boolean animate, boolean force) {
        // The stub is inflated only when the message is asked for, so the message views are built
        // only when first needed.
        if (showMessage) {
            inflateMessageStub();
        }
        if (force || messageShown != showMessage) {
            this.messageShown = showMessage;
            if (showMessage) {
                ViewUtils.switchViews(messageContainer, progressContainer, animate);
            } else {
                ViewUtils.switchViews(progressContainer, messageContainer, animate);
            }
        }
    }


    private void inflateMessageStub() {
        if (initialized) return;
        final int id = R.id.comp_loading_message_stub;
        ViewStub stub = (ViewStub) findViewById(id);
        // A missing stub is tolerated, and the find calls below then look up the message views
        // directly in the layout.
        if (stub != null) {
            stub.inflate();
        }
        messageContainer = findMessageContainer();
        iconView = findIconView();
        primaryMessageView = findPrimaryMessageView();
        secondaryMessageView = findSecondaryMessageView();
        // Attaching the retry listener and pushing the stored values here lets earlier setIcon and
        // setMessage calls take effect on the new views.
        ViewUtils.setOnClickListener(messageContainer, retryClickListener);
        applyIcon(iconView, iconDrawable, iconResId);
        applyText(primaryMessageView, primaryMessage, primaryMessageResId);
        applyText(secondaryMessageView, secondaryMessage, secondaryMessageResId);
    }

    private static void applyIcon(View view, Drawable d, int resId) {
        if (view != null) {
            if (view instanceof ImageView) {
                // A positive resource id wins over the drawable; with id 0, a null drawable clears
                // the image.
                if (resId > 0) {
                    ((ImageView) view).setImageResource(resId);
                } else {
                    ((ImageView) view).setImageDrawable(d);
                }
            } else {
                // Views that are not images take the icon as their background instead.
                if (resId > 0) {
                    view.setBackgroundResource(resId);
                } else {
                    view.setBackgroundDrawable(d);
                }
            }
        }
    }

    private static void applyText(TextView view, CharSequence text, int resId) {
        if (view != null) {
            // An id of 0 falls back to the text, so a null text empties the view.
            if (resId > 0) {
                view.setText(resId);
            } else {
                view.setText(text);
            }
        }
    }

    /**
     * Implemented by callers to react to a retry; it receives the layout that was clicked.
     */
    public interface RetryListener {
        public void onRetry(LoadingLayout view);
    }
}
