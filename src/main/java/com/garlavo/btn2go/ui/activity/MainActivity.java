/*
 * Hosts the app's pages beside a drawer that holds the menu fragment. Selections arrive in
 * onMenuSelected, which either opens a dialog or another activity, or swaps the content fragment
 * built by createPage and hands it its menu item under ARGUMENT_MENU. Deep links in the intent are
 * resolved by find, both after creation and on a new intent, and passed to the menu fragment's
 * selectMenu. Pages report back through the access-type and AdHost methods, which set the action
 * bar subtitle and fill the ad slot.
 */
package com.garlavo.btn2go.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.garlavo.ad.freewheel.AdParams;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.application.menu.MenuIdExtra;
import com.garlavo.btn2go.dao.converter.SchoolConverter;
import com.garlavo.btn2go.ui.callback.AccessTypeListener;
import com.garlavo.btn2go.ui.callback.AdHost;
import com.garlavo.btn2go.ui.common.AccessTypeHandler;
import com.garlavo.btn2go.ui.fragment.GamesFragment;
import com.garlavo.btn2go.ui.fragment.HeadLinesFragment;
import com.garlavo.btn2go.ui.fragment.HeadLinesFragmentTablet;
import com.garlavo.btn2go.ui.fragment.HomeFragment;
import com.garlavo.btn2go.ui.fragment.MenuFragment;
import com.garlavo.btn2go.ui.fragment.SchoolFragment;
import com.garlavo.btn2go.ui.fragment.SettingsFragment;
import com.garlavo.btn2go.ui.fragment.ShowVideosFragment;
import com.garlavo.btn2go.ui.fragment.ShowVideosFragmentTablet;
import com.garlavo.btn2go.ui.widget.BTNFWDisplayAdView;
import com.garlavo.btn2go.ui.fragment.WatchBTNFragment;
import com.garlavo.btn2go.ui.fragment.WatchBTNFragmentTablet;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.engine.application.manager.ContentModule;
import com.garlavo.engine.ui.fragment.FragmentCallback;

/**
 * The app's shell: the dynamic menu in a drawer and the page its selected item opens (home,
 * games, live, videos, headlines, a school; the settings and about dialogs, the subscriptions screen). It starts on the item of a
 * deep link (EXTRA_DEEPLINK_MENU) or on the menu's first item. Without the launch data (menu) it
 * hands over to the splash.
 */
public class MainActivity extends BTNBaseActivity implements MenuFragment.MenuSelectionListener,
        MenuFragment.ActionListener, HomeFragment.MenuSelectListener, AccessTypeHandler, AccessTypeListener, AdHost {

    /**
     * Menu id of the top item a deep link opens; read by find.
     */
    public static final String EXTRA_DEEPLINK_MENU = "com.garlavo.btn.intent.extra.EXTRA_DEEPLINK_MENU";
    /**
     * SEO name of the school a deep link opens inside the school menu item.
     */
    public static final String EXTRA_DEEPLINK_CONTENTID = "com.garlavo.btn.intent.extra.EXTRA_DEEPLINK_CONTENTID";
    /**
     * Key under which each page created here gets its menu item.
     */
    public static final String ARGUMENT_MENU = "com.garlavo.neuvideo.intent.extra.MENU_ID";

    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    private MenuFragment menuFragment;
    private BTNFWDisplayAdView adView;
    /**
     * Last access type set; kept even when there is no action bar to show it.
     */
    private AccessibleContent.AccessType accessType;

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);
        com.garlavo.engine.application.menu.MenuItem root =
                (com.garlavo.engine.application.menu.MenuItem) ContentModule.get("app.content.dynamicmenu");
        // Without the menu, the screen hands over to the splash before any view is set, so every
        // later field stays null. That is why the other methods check drawer, drawerToggle and
        // adView for null.
        if (root == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.b2app_activity_main);
        drawer = (DrawerLayout) findViewById(R.id.b2app_drawer);
        adView = (BTNFWDisplayAdView) findViewById(R.id.b2app_main_ad);
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.b2app_menu_open, R.string.b2app_menu_close);
        drawer.addDrawerListener(drawerToggle);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // Reuses a menu fragment that already exists (for example after recreation), so a second
        // copy is not added.
        menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.b2app_main_menu);
        if (menuFragment == null) {
            menuFragment = new MenuFragment();
            // commitNow attaches the fragment at once, so it exists when superOnPostCreate calls
            // selectMenu on it.
            getSupportFragmentManager().beginTransaction().replace(R.id.b2app_main_menu, menuFragment).commitNow();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        com.garlavo.engine.application.menu.MenuItem root =
                (com.garlavo.engine.application.menu.MenuItem) ContentModule.get("app.content.dynamicmenu");
        // find copes with a null root and returns null then, so it can run before the root check.
        com.garlavo.engine.application.menu.MenuItem item = find(root, intent);
        if (root != null && item != null) {
            menuFragment.selectMenu(root, item);
        }
    }

    @Override
    public void superOnPostCreate(Bundle savedInstanceState) {
        super.superOnPostCreate(savedInstanceState);
        // drawerToggle is null only when superOnCreate handed over to the splash, so this skips
        // all post-create work on that path.
        if (drawerToggle != null) {
            drawerToggle.syncState();
            // the menu's views exist once the activity has started
            com.garlavo.engine.application.menu.MenuItem root =
                    (com.garlavo.engine.application.menu.MenuItem) ContentModule.get("app.content.dynamicmenu");
            // Without a deep link, find returns null and selectMenu receives null as the item.
            menuFragment.selectMenu(root, find(root, getIntent()));
            // a term searched on the videos page (it restarts this screen with it) opens the search results
            String search = getIntent().getStringExtra("search");
            if (!TextUtils.isEmpty(search)) {
                startActivity(new Intent(this, VideoSearchResultActivity.class)
                        .putExtra("com.garlavo.btn.intent.extra.ARGUMENTS_VIDEO_SEARCH_KEYWORD", search));
            }
        }
    }

    /**
     * The item a deep link asks for: the top item of EXTRA_DEEPLINK_MENU, or for the schools
     * item the school whose SEO name is EXTRA_DEEPLINK_CONTENTID.
     */
    private static com.garlavo.engine.application.menu.MenuItem find(com.garlavo.engine.application.menu.MenuItem root,
                                                                     Intent intent) {
        // Only the direct children of the root are matched against the id; an id of a deeper item
        // finds nothing and yields null.
        String id = intent.getStringExtra(EXTRA_DEEPLINK_MENU);
        if (root == null || TextUtils.isEmpty(id)) {
            return null;
        }
        for (com.garlavo.engine.application.menu.MenuItem item : root.getChildren()) {
            if (TextUtils.equals(item.getId(), id)) {
                // Example: a deep link to the schools item, whose children are still empty, builds
                // them from the team list first. Only then can the school search below find
                // anything.
                if (item.getChildren().isEmpty() && "SchoolConverter".equals(item.getParam("converter"))) {
                    // the school items are built when first needed (as the menu does on opening them)
                    item.setChildren(new SchoolConverter(item).convert(AppContainer.TeamManager.getInstance().getTeams()));
                }
                // TextUtils.equals treats two nulls as equal, so a missing content id matches only
                // a child whose SEO name is also null.
                String school = intent.getStringExtra(EXTRA_DEEPLINK_CONTENTID);
                for (com.garlavo.engine.application.menu.MenuItem child : item.getChildren()) {
                    if (child instanceof MenuIdExtra && TextUtils.equals(((MenuIdExtra) child).getTeam().getSeoName(), school)) {
                        return child;
                    }
                }
                // With no matching school, or for an item without school children, the top item
                // itself is returned.
                return item;
            }
        }
        return null;
    }

    @Override
    public void onMenuSelected(com.garlavo.engine.application.menu.MenuItem item, boolean differentParent, boolean byUser) {
        if (item == null) {
            return;
        }
        // Settings, about and subscriptions open over the current page or in another activity, so
        // the content fragment is left as it is.
        if ("kSettings".equals(item.getId())) {
            // the settings are a dialog over the page
            new SettingsFragment().show(getSupportFragmentManager(), "settings");
            closeMenu();
            return;
        }
        if ("kAbout".equals(item.getId())) {
            new SettingsFragment().show(getSupportFragmentManager(), "about");
            closeMenu();
            return;
        }
        if ("kSubscriptions".equals(item.getId())) {
            startActivity(new Intent(this, SubscriptionActivity.class));
            closeMenu();
            return;
        }
        // The page is replaced only when the selection moves to another parent or no page is shown
        // yet; a selection under the same parent keeps the current fragment.
        if (differentParent || getSupportFragmentManager().findFragmentById(R.id.b2app_main_content) == null) {
            Fragment page = createPage(item);
            // Keeps any arguments the new page set for itself and adds the menu item to them, so
            // the item type must be Serializable.
            Bundle args = page.getArguments() != null ? page.getArguments() : new Bundle();
            args.putSerializable(ARGUMENT_MENU, item);
            page.setArguments(args);
            // commitAllowingStateLoss lets a selection that arrives after the state was saved go
            // through, where commit would throw IllegalStateException.
            getSupportFragmentManager().beginTransaction().replace(R.id.b2app_main_content, page).commitAllowingStateLoss();
            setTitle(item.getTitle());
            // The ad slot is hidden on each page change until the new page calls showAd.
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }
        closeMenu();
    }

    private void closeMenu() {
        if (drawer != null) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    /**
     * The page of a menu item, by its id (or its parent's, for the items of a submenu).
     */
    private Fragment createPage(com.garlavo.engine.application.menu.MenuItem item) {
        boolean tablet = DeviceUtils.isTablet(this);
        // School items are checked first, so they get the school page at any depth.
        if (item instanceof MenuIdExtra) {
            return new SchoolFragment();
        }
        // Example: for root → kVideos → a sub-item, the sub-item has a grandparent, so the id used
        // is "kVideos". A top item has only the root above it and uses its own id.
        String id = item.getParent() != null && item.getParent().getParent() != null ? item.getParent().getId() : item.getId();
        if ("kGames".equals(id)) {
            return new GamesFragment();
        } else if ("kWatchLive".equals(id)) {
            return tablet ? new WatchBTNFragmentTablet() : new WatchBTNFragment();
        } else if ("kVideos".equals(id)) {
            return tablet ? new ShowVideosFragmentTablet() : new ShowVideosFragment();
        } else if ("kNews".equals(id)) {
            return tablet ? new HeadLinesFragmentTablet() : new HeadLinesFragment();
        }
        // Any id not listed here, including unknown ones, falls back to the home page.
        return new HomeFragment();
    }

    @Override
    public void onMenuSelected(com.garlavo.engine.application.menu.MenuItem menuItem, Bundle args) {
        // Lets a page (the home page's menu links) select an item through the menu fragment, which
        // then calls back into the other onMenuSelected overload.
        com.garlavo.engine.application.menu.MenuItem root =
                (com.garlavo.engine.application.menu.MenuItem) ContentModule.get("app.content.dynamicmenu");
        if (root != null) {
            menuFragment.selectMenu(root, menuItem);
        }
    }

    /**
     * The menu's sign-in panel: the TV provider sign-in.
     */
    @Override
    public void onAction() {
        // Request code 10 identifies the result of the sign-in screen.
        startActivityForResult(new Intent(this, AdobePassActivity.class), 10);
    }

    @Override
    public void updateAccessType(AccessibleContent.AccessType type) {
        setAccessType(type);
    }

    @Override
    public void onAccessTypeChanged(AccessibleContent.AccessType type) {
        setAccessType(type);
    }

    /**
     * Shows how the selected content can be watched under the title (nothing for null).
     */
    public void setAccessType(AccessibleContent.AccessType type) {
        accessType = type;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // Null clears the subtitle; FREE and MVPD get their own text, and every other non-null
        // type gets the plus text.
        if (type == null) {
            actionBar.setSubtitle(null);
        } else if (type == AccessibleContent.AccessType.FREE) {
            actionBar.setSubtitle(R.string.b2app_access_free);
        } else if (type == AccessibleContent.AccessType.MVPD) {
            actionBar.setSubtitle(R.string.b2app_access_mvpd);
        } else {
            actionBar.setSubtitle(R.string.b2app_access_plus);
        }
    }

    public AccessibleContent.AccessType getAccessType() {
        return accessType;
    }

    @Override
    public void showAd(AdParams params) {
        // Null params leave the slot as it is, which stays hidden after a page change.
        if (adView != null && params != null) {
            adView.setVisibility(View.VISIBLE);
            adView.setAdParams(params);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back never leaves the screen: the menu fragment handles it
        // first, otherwise the drawer closes.
        if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
            if (!menuFragment.handleBackPressed()) {
                drawer.closeDrawer(Gravity.START);
            }
            return;
        }
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.b2app_main_content);
        // A page that implements FragmentCallback can take back itself before the activity handles
        // it.
        if (page instanceof FragmentCallback && ((FragmentCallback) page).handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
