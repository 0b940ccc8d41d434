/*
 * Builds a two-pane tablet headline screen: a headline list and a browser detail pane, both as
 * child fragments. Once the activity exists, both panes are installed together unless the list
 * container is already filled. The fragment listens for headline selections, and each selection
 * swaps in a new browser for the chosen link and updates the share action. The share provider is
 * only captured when the options menu is inflated, so a selection made before that updates the
 * pane but not the share intent.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.bean.UIHeadLine;
import com.garlavo.btn2go.event.EventBus;
import com.garlavo.engine.application.manager.AppConfig;

public class HeadLinesFragmentTablet extends BTNBaseFragment implements HeadLinesFragment.HeadLineSelectionListener {

  private ShareActionProvider shareProvider;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this, onCreateOptionsMenu never runs, shareProvider stays null and setShareIntent
    // does nothing.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_head_lines_tablet, container, false);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs on every activity creation, including recreation, so loadIfNeeded must not stack
    // duplicate panes.
    loadIfNeeded();
  }

  @Override
  public void loadData() {
    super.loadData();
    // Posts this fragment itself on the bus once the base loading has run.
    EventBus.post(this);
  }

  /**
   * Both panes are replaced in one transaction, so a call that finds no list installs a fresh list
   * and an empty browser together.
   */
  private void loadIfNeeded() {
    // A filled list container means the child manager already holds the panes, for example after
    // recreation, so nothing is replaced.
    if (getChildFragmentManager().findFragmentById(R.id.head_lines_content) != null) {
      return;
    }
    HeadLinesFragment fragment = new HeadLinesFragment();
    Bundle args = new Bundle();
    // The list reads this flag from its arguments to learn that this tablet host created it.
    args.putBoolean("com.garlavo.btn.intent.extra.EXTRA_NEWS_SCHOOL_FROM_TABLET", true);
    fragment.setArguments(args);
    BrowserFragment browserFragment = new BrowserFragment();
    FragmentManager fm = getChildFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.replace(R.id.head_lines_content, fragment);
    ft.replace(R.id.news_detail_content, browserFragment);
    ft.commit();
  }

  @Override
  public void onHeadLineSelected(final UIHeadLine headLine) {
    // The share intent is updated before the pane swap, so it already points at the new headline
    // when the browser appears.
    setShareIntent(buildShareIntent(headLine));
    FragmentManager fm = getChildFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    BrowserFragment.BrowserConfig config = new BrowserFragment.BrowserConfig();
    // A new browser is built for every selection rather than reusing the old one, so each link
    // starts in a fresh pane.
    config.url = headLine.getLink();
    config.webMode = true;
    config.externalButtonVisible = true;
    BrowserFragment browserFragment = BrowserFragment.newInstance(config);
    ft.replace(R.id.news_detail_content, browserFragment);
    ft.commit();
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.news_menu, menu);
    MenuItem item = menu.findItem(R.id.menu_item_share);
    // Kept so later selections can push their share intent into the menu item.
    this.shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
    super.onCreateOptionsMenu(menu, inflater);
  }

  private void setShareIntent(final Intent shareIntent) {
    if (shareProvider != null) {
      shareProvider.setShareIntent(shareIntent);
    }
  }

  private Intent buildShareIntent(final UIHeadLine headLine) {
    // A null headline still yields a share intent, with an empty title and link.
    final String title = headLine != null ? headLine.getTitle() : "";
    final String url = headLine != null ? headLine.getLink() : "";

    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    // The shared text is a URL that the config builder makes from the title and link parameters,
    // not the raw link.
    shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.ShareUrlBuilder.build("nl.service.share", "news",
                                                                        AppConfig.ShareUrlBuilder.ParamsBuilder.create("title", title)
                                                                            .put("link", url)));
    shareIntent.putExtra(Intent.EXTRA_TITLE, title);
    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return shareIntent;
  }
}
