/*
 * Switches a fragment between an empty view (android.R.id.empty) and a content view
 * (R.id.btn_base_content) through ViewUtils.switchViews. The wanted state is kept in contentShown.
 * The view references are looked up lazily by ensureViews and cleared by resetViews, with
 * viewsPending marking that a lookup is due. Each time a view is created, the lookup runs and the
 * stored state is reapplied without animation, so setContentShown may be called before the view
 * exists.
 */
package com.garlavo.btn2go.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.garlavo.btn2go.R;
import com.garlavo.engine.ui.util.ViewUtils;

public class BTNBaseContentFragment<E extends View> extends BTNBaseFragment
{
    private E emptyView;
    private View contentView;
    private boolean viewsPending;
    private boolean contentShown;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        resetViews();
        ensureViews();
    }

    @Override
    public void onDestroyView()
    {
        // Unless a subclass overrides shouldResetContentShown, the content flag is cleared, so a
        // recreated view starts out showing the empty view.
        if (shouldResetContentShown())
            contentShown = false;
        resetViews();
        super.onDestroyView();
    }

    public void setContentShown(boolean shown)
    {
        setContentShown(shown, true);
    }

    public void setContentShown(boolean shown, boolean animate)
    {
        applyContentShown(shown, animate, false);
    }

    public E getEmptyView()
    {
        ensureViews();
        return emptyView;
    }

    protected void resetViews()
    {
        viewsPending = true;
        emptyView = null;
        contentView = null;
    }

    /**
     * Subclasses return false to keep the shown state across view recreation.
     */
    protected boolean shouldResetContentShown()
    {
        return true;
    }

    protected E findEmptyView(View view)
    {
        return asEmptyView(view.findViewById(android.R.id.empty));
    }

    protected View findContentView(View view)
    {
        return view.findViewById(R.id.btn_base_content);
    }

    /**
     * The cast is unchecked under erasure, so a view of the wrong type fails only where a caller
     * uses it as E.
     */
    @SuppressWarnings("unchecked")
    protected E asEmptyView(View view)
    {
        return view == null ? null : (E) view;
    }

    // Looks up the empty and content views once the fragment has a view
    private final void ensureViews()
    {
        if (!viewsPending)
        {
            return;
        }

        View view = getView();

        if (view == null)
        {
            return;
        }

        viewsPending = false;
        emptyView = findEmptyView(view);
        contentView = findContentView(view);
        // Forced, because the freshly found views have not been switched yet, even when the stored
        // flag already matches.
        applyContentShown(contentShown, false, true);
    }

    private void applyContentShown(boolean shown, boolean animated, boolean force)
    {
        // ensureViews and applyContentShown call each other. The recursion stops because
        // viewsPending is cleared before the forced call.
        ensureViews();
        // Without force, an unchanged state does nothing, so repeated setContentShown calls don't
        // re-run the switch.
        if (!force && contentShown == shown)
        {
            return;
        }
        contentShown = shown;

        if (shown)
        {
            ViewUtils.switchViews(contentView, emptyView, animated);
        } else
        {
            ViewUtils.switchViews(emptyView, contentView, animated);
        }
    }
}
