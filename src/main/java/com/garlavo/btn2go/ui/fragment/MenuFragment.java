/*
 * Shows a tree of MenuItem objects one level at a time in a list, above header panels that reflect
 * provider login, btn-plus subscription and on-campus state. currentMenu is the level whose
 * children the adapter lists, and selectedItem is the chosen leaf. selectMenu seeds both. A list
 * click either descends into a branch or reports a leaf to the activity's MenuSelectionListener,
 * and isReady, which the back button also calls, climbs one level. The header panels are redrawn
 * by updateModeViews when the list is set up and whenever LoginResultReceiver gets one of its
 * three actions; taps on the panels open the on-campus alert, a logout dialog, the purchase
 * activity or the activity's ActionListener.
 */
package com.garlavo.btn2go.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.garlavo.android.adobepass.interfaces.AdobePassThinSupporter;
import com.garlavo.android.adobepass.interfaces.NLMvpdSupporter;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.btn2go.bean.UIPurchaseItem;
import com.garlavo.btn2go.bean.UITeam;
import com.garlavo.btn2go.dao.converter.SchoolConverter;
import com.garlavo.btn2go.ui.adapter.BaseItemAdapter;
import com.garlavo.btn2go.ui.activity.BTNPlusActivity;
import com.garlavo.library.network.error.NetworkError;
import com.garlavo.common.image.ImageCacheProvider;
import com.garlavo.engine.application.menu.MenuItem;
import com.garlavo.engine.application.manager.ContentModule;
import com.garlavo.engine.ui.fragment.BaseListFragment;
import com.garlavo.media.control.widget.CheckableLinearLayout;
import com.garlavo.services.NLSException;
import com.garlavo.services.response.NLSEndSessionResponse;

import java.io.Serializable;
import java.util.List;

public class MenuFragment extends BaseListFragment {

    /**
     * Bundle key under which onSaveInstanceState stores currentMenu; onCreate reads it back into
     * savedMenu.
     */
    private static final String BUNDLE_MENU_LIST = "com.garlavo.neuvideo.MenuGroupFragment.intent.extra.MENU_LIST";

    private TextView backButton;

    private MenuAdapter menuAdapter;

    private MenuSelectionListener selectionListener;

    /**
     * Level restored from saved state, or null on a fresh start. Only selectMenu reads it, as a
     * hint passed to MenuItem.Helper.findCommon with the new menu.
     */
    private MenuItem savedMenu;

    /**
     * Level whose children the adapter lists. It is null until selectMenu runs, and in that case
     * getItems returns null and the list shows zero rows.
     */
    private MenuItem currentMenu;

    /**
     * Last leaf reported to the listener. isInSelectedChain walks up from it to check rows, and
     * onListItemClick compares against it by identity to compute differentParent.
     */
    private MenuItem selectedItem;
    private LinearLayout mainContent;
    private RelativeLayout accessContentLayout;
    private RelativeLayout btnPlusContentLayout;
    private RelativeLayout btnContentLayout;
    private LinearLayout btnContentTextPanel;
    private LinearLayout btnPlusTextPanel;
    private ImageView btnContentIcon;
    private TextView btnContentDescription;
    private NetworkImageView providerLogo;
    private ImageView btnPlusIcon;
    private TextView btnPlusDescription;
    private ImageView btnPlusLogo;

    private BroadcastReceiver loginReceiver;
    private List<UIPurchaseItem> purchaseItems;
    private IntentFilter intentFilter;

    /**
     * Implemented by the hosting activity and picked up in onAttach. byUser is true for list
     * clicks and false when selectMenu reports its initial choice.
     */
    public static interface MenuSelectionListener {
        public void onMenuSelected(MenuItem item, boolean differentParent, boolean byUser);
    }

    /**
     * Optional activity callback for the access and content panels, checked with instanceof at
     * each click, so an activity without it makes those taps do nothing.
     */
    public static interface ActionListener {
        public void onAction();
    }

    /**
     * Assigned only when isMvpdEnabled() returns false, in onViewCreated and again in
     * updateMvpdViews; the null checks cover the other case.
     */
    AdobePassThinSupporter adobePassSupporter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is optional; without it, leaf clicks still update selectedItem but nothing
        // is reported.
        if (activity instanceof MenuSelectionListener) {
            selectionListener = (MenuSelectionListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before any view exists; selectMenu uses it later to put the user back on
            // the same level.
            savedMenu = (MenuItem) savedInstanceState.getSerializable(BUNDLE_MENU_LIST);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = (TextView) view.findViewById(R.id.back);
        backButton.setOnClickListener(backClickListener);
        mainContent = (LinearLayout) view.findViewById(R.id.main_content);
        accessContentLayout = (RelativeLayout) view.findViewById(R.id.btn_accesss_content);
        btnContentIcon = (ImageView) view.findViewById(R.id.btn_content_icon);
        btnPlusIcon = (ImageView) view.findViewById(R.id.btn_plus_content_icon);
        btnContentLayout = (RelativeLayout) view.findViewById(R.id.btn_contet);
        btnContentTextPanel = (LinearLayout) view.findViewById(R.id.btn_content_text_panel);
        btnContentDescription = (TextView) view.findViewById(R.id.btn_content_description);
        providerLogo = (NetworkImageView) view.findViewById(R.id.provider_logo);
        btnPlusContentLayout = (RelativeLayout) view.findViewById(R.id.btn_plus_contet);
        btnPlusTextPanel = (LinearLayout) view.findViewById(R.id.btn_plus_content_text_panel);
        btnPlusDescription = (TextView) view.findViewById(R.id.btn_plus_content_description);
        btnPlusLogo = (ImageView) view.findViewById(R.id.btn_plus_logo);
        // openPurchaseActivity casts this list to Serializable, so whatever is stored under
        // "app.content.purchaseitems" must be a serializable list or null.
        purchaseItems = (List<UIPurchaseItem>) ContentModule.instance.get("app.content.purchaseitems");
        // When isMvpdEnabled() is true the content panel is hidden instead, and adobePassSupporter
        // stays null.
        if (!AppContainer.AppConfig.getInstance().isMvpdEnabled()) {
            adobePassSupporter = ThinAdobePassAccount.getInstance();
        } else {
            btnContentLayout.setVisibility(View.GONE);
        }
        // A tap anywhere on the main content goes to showOnCampusAlert, which does nothing when
        // the user is not on campus.
        mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnCampusAlert();
            }
        });
        // On campus, the alert replaces the normal action; off campus, the tap is handed to the
        // activity's onAction.
        accessContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContainer.ApiManager.getInstance().isOnCampus()) {
                    showOnCampusAlert();
                } else if (getActivity() instanceof ActionListener) {
                    ((ActionListener) getActivity()).onAction();
                }
            }
        });
        // A logged-in user gets the logout dialog in its has-subscription form, with a cancel
        // button; otherwise the activity's onAction handles the login path.
        btnContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adobePassSupporter != null && adobePassSupporter.isLogin()) {
                    showLogoutDialog(true, false);
                } else if (getActivity() instanceof ActionListener) {
                    ((ActionListener) getActivity()).onAction();
                }
            }
        });
        // With btn-plus, isBtnPlusActive picks the dialog form (logout confirm or no-subscription
        // with a purchase button); without btn-plus, the purchase screen opens directly.
        btnPlusContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContainer.ApiManager.getInstance().hasBtnPlus()) {
                    showLogoutDialog(AppContainer.ApiManager.getInstance().isBtnPlusActive(), true);
                } else {
                    openPurchaseActivity();
                }
            }
        });
    }

    /**
     * The on-campus check is repeated here because the mainContent click calls this method
     * unconditionally.
     */
    final void showOnCampusAlert() {
        if (AppContainer.ApiManager.getInstance().isOnCampus()) {
            final OnCampusAlertFragment fragment = new OnCampusAlertFragment();
            fragment.show(getChildFragmentManager(), "On Campus");
        }
    }

    /**
     * The request code 12 result goes to the activity's onActivityResult, because
     * startActivityForResult is called on the activity rather than on this fragment.
     */
    final void openPurchaseActivity() {
        final Intent purchaseIntent = new Intent(getActivity(), BTNPlusActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("com.garlavo.btn.intent.extra.EXTRA_PURCHASE_ITEMS", (Serializable) purchaseItems);
        purchaseIntent.putExtras(bundle);
        getActivity().startActivityForResult(purchaseIntent, 12);
    }

    /**
     * The positive button is always logout and carries isBtnPlus. hasSubscripton true gives the
     * confirm message with cancel; false gives the no-subscription message with a go-purchase
     * button.
     */
    private void showLogoutDialog(boolean hasSubscripton, boolean isBtnPlus) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.COMMON_DIALOG_TITLE_ALERT));
        builder.setPositiveButton(getString(R.string.COMMON_DIALOG_BUTTON_LOGOUT), new LogoutConfirmListener(this, isBtnPlus));
        if (hasSubscripton) {
            builder.setMessage(getString(R.string.LOGOUT_CONFIRM));
            builder.setNegativeButton(getString(R.string.COMMON_DIALOG_BUTTON_CANCEL), new LogoutCancelListener(this));
        } else {
            builder.setMessage(getString(R.string.NO_SUBSCRIPTION_ALERT));
            builder.setNegativeButton(getString(R.string.COMMON_DIALOG_BUTTON_GO_PURCHASE), new GoPurchaseListener(this));
        }
        builder.show();
    }


    /**
     * Selects which header panels updateModeViews redraws: the provider panel, the btn-plus panel,
     * or both.
     */
    public static enum MenuMode {
        MVPD_ONLY,
        BTN_PLUS_ONLY,
        BOTH;
    }

    /**
     * Being on campus overrides the mode. Both panels then show the on-campus icon and
     * description, and the provider logo and btn-plus logo are hidden.
     */
    private void updateModeViews(MenuMode menuMode) {
        if (AppContainer.ApiManager.getInstance().isOnCampus()) {
            btnContentIcon.setImageResource(R.drawable.icon_on_campus);
            ImageCacheProvider.loadImage(providerLogo, null, 0);
            providerLogo.setVisibility(View.GONE);
            btnContentDescription.setText(R.string.MENUS_BTN_ON_CAMPUS_DESC);
            btnContentTextPanel.setVisibility(View.VISIBLE);
            btnPlusTextPanel.setVisibility(View.VISIBLE);
            btnPlusDescription.setText(R.string.MENUS_BTN_ON_CAMPUS_DESC);
            btnPlusIcon.setImageResource(R.drawable.icon_on_campus);
            btnPlusLogo.setVisibility(View.GONE);
        } else {
            switch (menuMode) {
                case BOTH:
                    updateMvpdViews();
                    updateBtnPlusViews();
                    break;
                case BTN_PLUS_ONLY:
                    updateBtnPlusViews();
                    break;
                case MVPD_ONLY:
                    updateMvpdViews();
                    break;
                // Unreachable with the three current constants; it redraws both panels, like BOTH.
                default:
                    updateMvpdViews();
                    updateBtnPlusViews();
                    break;

            }
        }
    }

    /**
     * Does nothing when isMvpdEnabled() is true. When logged in, the text panel is swapped for the
     * current provider's light-background logo; when logged out, the default icon and description
     * return and the logo is hidden.
     */
    private void updateMvpdViews() {
        if (!AppContainer.AppConfig.getInstance().isMvpdEnabled()) {
            adobePassSupporter = ThinAdobePassAccount.getInstance();
            if (adobePassSupporter != null) {
                if (adobePassSupporter.isLogin()) {
                    btnContentTextPanel.setVisibility(View.GONE);
                    providerLogo.setVisibility(View.VISIBLE);
                    btnContentIcon.setImageResource(R.drawable.icon_choose);
                    // Relies on getCurrentMvpd() being non-null whenever isLogin() is true.
                    ImageCacheProvider.loadImage(providerLogo, adobePassSupporter.getCurrentMvpd().getLogoUrl(NLMvpdSupporter.NLMvpdLogoType.LIGHT_BG), 0);
                } else {
                    btnContentIcon.setImageResource(R.drawable.ic_btn_content);
                    ImageCacheProvider.loadImage(providerLogo, null, 0);
                    providerLogo.setVisibility(View.GONE);
                    btnContentDescription.setText(R.string.MENUS_BTN_CONTENT_DESC);
                    btnContentTextPanel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * With btn-plus, the logo replaces the text, and the icon shows the chosen mark when the
     * subscription is active or the alert icon when it is not. Without btn-plus, the description
     * and default icon are shown.
     */
    private void updateBtnPlusViews() {
        if (AppContainer.ApiManager.getInstance().hasBtnPlus()) {
            btnPlusTextPanel.setVisibility(View.GONE);
            btnPlusLogo.setVisibility(View.VISIBLE);
            if (AppContainer.ApiManager.getInstance().isBtnPlusActive()) {
                btnPlusIcon.setImageResource(R.drawable.icon_choose);
            } else {
                btnPlusIcon.setImageResource(R.drawable.icon_btn_plus_alert);
            }
        } else {
            btnPlusTextPanel.setVisibility(View.VISIBLE);
            btnPlusDescription.setText(R.string.MENUS_BTN_PLUS_CONTENT_DESC);
            btnPlusIcon.setImageResource(R.drawable.ic_btnplus_content);
            btnPlusLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here instead of in onViewCreated because the adapter and the receiver registration
        // both need getActivity().
        setupList();
    }

    private void setupList() {
        // Kept in menuAdapter because onListItemClick and refreshBackButton use it; both guard
        // against null before this point.
        setListAdapter(menuAdapter = new MenuAdapter());
        registerReceivers();
        // The first draw covers both panels; later broadcasts redraw only the affected one.
        updateModeViews(MenuMode.BOTH);
    }

    private void registerReceivers() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.garlavo.android.adobepass.BaseThinAdobePassAccount.K.S_ADOBEPASS_BROADCAST_CATION_LOGIN_STATUS_CHANGED");
        intentFilter.addAction("com.garlavo.btn.intentfilter.FILTER_BTN_PLUS_CHANGED");
        intentFilter.addAction("com.garlavo.btn.intentfilter.FILTER_SCHOOLCHECK");
        loginReceiver = new LoginResultReceiver();
        // One receiver instance is registered for both system-wide and local broadcasts, so either
        // kind of sender reaches it; onDestroyView must undo both registrations.
        getActivity().registerReceiver(loginReceiver, intentFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances registerReceivers; a recreated view registers again through onActivityCreated
        // and setupList.
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later list clicks no longer reach the activity that is being detached.
        selectionListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentMenu may be null here, and then onCreate restores savedMenu as null.
        outState.putSerializable(BUNDLE_MENU_LIST, currentMenu != null ? currentMenu : null);
    }

    /**
     * Steps up one menu level and returns true, or returns false at the root or before selectMenu
     * has set a level. The back button calls this too and ignores the result.
     */
    @Override
    public boolean isReady() {
        final boolean handled;
        if (currentMenu != null && currentMenu.getParent() != null) {
            handled = true;
            currentMenu = currentMenu.getParent();
            refreshBackButton(true, false);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * A branch becomes the new currentMenu, and school children are built on the first visit. A
     * leaf is reported with differentParent true unless it is the same object as the previous
     * selection; for example, tapping the same leaf twice reports true and then false.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (menuAdapter != null) {
            MenuItem item = menuAdapter.getMenuItem(position);
            if (item != null) {
                final boolean hasChildren = hasChildren(item);
                if (hasChildren) {
                    // A "kSchools" item counts as a branch even with no children, so its children
                    // are built here before the level switches to it.
                    if (item.getChildren() == null || item.getChildren().isEmpty()) {
                        buildSchoolItems(item);
                    }
                    currentMenu = item;
                } else {
                    final boolean differentParent = item != selectedItem;
                    if (selectionListener != null) {
                        selectionListener.onMenuSelected(item, differentParent, true);
                    }
                    selectedItem = item;
                }
                // jump is true only when the click descended into a branch.
                refreshBackButton(hasChildren, true);
            }
        }
    }

    /**
     * Acts only when the item's "converter" param is "SchoolConverter"; otherwise the children
     * stay empty and the new level lists zero rows.
     */
    private void buildSchoolItems(MenuItem item) {
        final String converter = item.getParam("converter");
        if (!TextUtils.isEmpty(converter) && TextUtils.equals(converter, "SchoolConverter")) {
            final List<UITeam> teams = AppContainer.TeamManager.getInstance().getTeams();
            final SchoolConverter schoolConverter = new SchoolConverter(item);
            final List<MenuItem> menuItems = schoolConverter.convert(teams);
            item.setChildren(menuItems);
        }
    }

    /**
     * Set menu.
     *
     * @param menu The menu to be set.
     * @param preferMenu The menu which should be selected.
     */
    public void selectMenu(MenuItem menu, MenuItem preferMenu) {
        // selectedItem comes from preferMenu, or else the menu's first child. currentMenu comes
        // from savedMenu, or else the parent of selectedItem, or else the menu itself. With no
        // saved state and no preference, the first child is selected and its parent is shown.
        selectedItem = MenuItem.Helper.findCommon(menu, preferMenu);
        if (selectedItem == null) {
            selectedItem = menu.getFirstChild();
        }
        currentMenu = MenuItem.Helper.findCommon(menu, savedMenu);
        if (currentMenu == null) {
            currentMenu = selectedItem != null ? selectedItem.getParent() : null;
        }
        if (currentMenu == null) {
            currentMenu = menu;
        }

        if (selectionListener != null) {
            // This initial report always passes differentParent true and byUser false.
            selectionListener.onMenuSelected(selectedItem, true, false);
        }
        refreshBackButton(false, true);
    }

    /**
     * The selected menu item.
     *
     * @return The selected menu item.
     */
    public MenuItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * At the root, or with no level set, the header reads as the main menu, has no back icon and
     * is disabled. Below the root it shows the parent's title with the back drawable and is
     * enabled.
     */
    private void refreshBackButton(boolean jump, boolean notifyDataset) {
        if (currentMenu == null || currentMenu.getParent() == null) {
            backButton.setText(R.string.MENUS_MAIN_MENU);
            backButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            backButton.setEnabled(false);
        } else {
            backButton.setText(currentMenu.getParent().getTitle());
            backButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.fragment_menu_back), null, null, null);
            backButton.setEnabled(true);
        }
        if (menuAdapter != null) {
            menuAdapter.notifyAdapter(jump);
        }
    }

    /**
     * Shares its level-up logic with isReady, so the back button and the isReady path behave the
     * same.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isReady();
        }
    };

    /**
     * Reads the children of currentMenu on each call instead of copying them, so changing
     * currentMenu and then notifying the adapter is enough to switch levels.
     */
    private final class MenuAdapter extends BaseItemAdapter {
        private final LayoutInflater inflater;

        MenuAdapter() {
            inflater = LayoutInflater.from(getActivity());
            initialize(2);
        }

        @Override
        public Object getItem(int position) {
            return getMenuItem(position);
        }

        @Override
        public int getCount() {
            return getItems() != null ? getItems().size() : 0;
        }

        public MenuItem getMenuItem(int position) {
            // Returns null only when no level is set; a position past the list size throws.
            return getItems() != null ? getItems().get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Separator rows inflate a layout holding only a title. Other rows are a
         * CheckableLinearLayout with a right arrow. A recycled convertView always matches the row
         * type, because getItemViewType keeps separator and normal rows in separate pools.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MenuItem item = getMenuItem(position);
            final MenuItem.Type type = item.getType();

            final View view;
            final MenuItemViewHolder holder;
            if (convertView == null) {
                holder = new MenuItemViewHolder();
                if (type == MenuItem.Type.SEPARATOR) {
                    view = inflater.inflate(R.layout.item_menu_separator, parent, false);
                    holder.titleView = (TextView) view.findViewById(R.id.title);
                } else {
                    view = inflater.inflate(R.layout.item_menu, parent, false);
                    holder.checkableItem = (CheckableLinearLayout) view;
                    holder.titleView = (TextView) view.findViewById(R.id.title);
                    holder.arrowView = view.findViewById(R.id.arrow_right);
                }

                view.setTag(holder);
            } else {
                holder = (MenuItemViewHolder) convertView.getTag();
                view = convertView;
            }

            holder.titleView.setText(item.getTitle());
            // A row is checked when it is the selected leaf or any ancestor of it. The arrow shows
            // for branches, including a "kSchools" item whose children are not yet built.
            if (holder.checkableItem != null) {
                holder.checkableItem.setChecked(isInSelectedChain(item));
            }
            if (holder.arrowView != null) {
                holder.arrowView.setVisibility(hasChildren(item) ? View.VISIBLE : View.GONE);
            }
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Must return values below getViewTypeCount, which is 2: 1 for separators and 0 for
         * everything else.
         */
        @Override
        public int getItemViewType(int position) {
            final MenuItem item = getMenuItem(position);
            return item.getType() == MenuItem.Type.SEPARATOR ? 1 : 0;
        }

        private List<MenuItem> getItems() {
            return currentMenu != null ? currentMenu.getChildren() : null;
        }
    }

    /**
     * Walks from selectedItem up through getParent, comparing by identity. For example, with a
     * leaf selected under Sports, both the leaf row and the Sports row test true.
     */
    private boolean isInSelectedChain(MenuItem item) {
        boolean result = false;
        MenuItem current = selectedItem;
        while (current != null) {
            result = current == item;
            if (result) {
                break;
            }
            current = current.getParent();
        }
        return result;
    }

    /**
     * Before any level is set, returns the "app.content.dynamicmenu" entry from ContentModule
     * without storing it in currentMenu.
     */
    public MenuItem getCurrentMenu() {
        return currentMenu == null ? (MenuItem) ContentModule.instance.get("app.content.dynamicmenu") : currentMenu;
    }

    /**
     * True for a non-empty child list, or for the "kSchools" id even with no children, so the
     * schools branch can be opened and filled on its first click.
     */
    private boolean hasChildren(MenuItem menuItem) {
        boolean hasChildren = false;
        if (menuItem != null) {
            List<MenuItem> children = menuItem.getChildren();
            if (children != null && !children.isEmpty()) {
                hasChildren = true;
            } else {
                String id = menuItem.getId();
                if (TextUtils.equals("kSchools", id)) {
                    hasChildren = true;
                }
            }
        }
        return hasChildren;
    }

    private static final class MenuItemViewHolder {
        CheckableLinearLayout checkableItem;
        TextView titleView;
        View arrowView;
    }

    /**
     * The login-status action redraws only the provider panel, the btn-plus change action redraws
     * only the btn-plus panel, and the school-check action redraws both; any other action is
     * ignored.
     */
    public class LoginResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (TextUtils.equals(intent.getAction(), "com.garlavo.android.adobepass.BaseThinAdobePassAccount.K.S_ADOBEPASS_BROADCAST_CATION_LOGIN_STATUS_CHANGED")) {
                    updateModeViews(MenuMode.MVPD_ONLY);
                } else if (TextUtils.equals(intent.getAction(), "com.garlavo.btn.intentfilter.FILTER_BTN_PLUS_CHANGED")) {
                    updateModeViews(MenuMode.BTN_PLUS_ONLY);
                } else if (TextUtils.equals(intent.getAction(), "com.garlavo.btn.intentfilter.FILTER_SCHOOLCHECK")) {
                    updateModeViews(MenuMode.BOTH);
                }
            }
        }
    }

    /**
     * Shows a non-cancellable loading dialog unless the task was canceled, calls logout through
     * requestEndSession, then dismisses the dialog and shows a toast with the outcome. onResult
     * casts the result to NLSEndSessionResponse, the type that requestEndSession returns.
     */
    public class LogoutTask extends ListTask {

        private LogoLoadingFragment loadingDialog;

        /**
         * Set only when logout throws. It tells that failure apart from a null response without an
         * exception, which shows no toast at all.
         */
        private NLSException endSessionError;

        @Override
        protected void onResult(Object result, boolean isCanceled) {
            showEndSessionResult((NLSEndSessionResponse) result, isCanceled);
        }

        @Override
        protected Object doInBackground() {
            return requestEndSession();
        }

        @Override
        protected boolean onPreExecute(boolean isCanceled) {
            if (!isCanceled) {
                loadingDialog = (LogoLoadingFragment) LogoLoadingFragment.newInstance();
                loadingDialog.setCancelable(false);
                loadingDialog.show(getActivity().getSupportFragmentManager(), "Loading");
            }
            // Always returns true, whether or not the dialog was shown.
            return true;
        }

        protected NLSEndSessionResponse requestEndSession() {
            NLSEndSessionResponse response = null;
            try {
                // An NLSException yields null; the dialog closes and the error text is shown.
                response = AppContainer.ApiManager.getInstance().logout();
            } catch (NLSException e) {
                e.printStackTrace();
                endSessionError = e;
            }
            return response;
        }

        @Override
        protected void onError(NetworkError error, boolean isCanceled) {
            loadingDialog.dismiss();
        }

        /**
         * A successful response gives the success toast, an unsuccessful one shows its code, a
         * null response after an exception shows the generic request error, and a null response
         * without an exception shows nothing.
         */
        protected void showEndSessionResult(NLSEndSessionResponse response, boolean isCanceled) {
            loadingDialog.dismiss();
            if (response != null) {
                if (response.isSuccess()) {
                    final String message = getActivity().getString(R.string.NLS_ENDSESSION_CODE_UPDATESUCCESS);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), response.getCode(), Toast.LENGTH_LONG).show();
                }
            } else if (endSessionError != null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.NLS_HTTPREQUEST_CODE_ERROR), Toast.LENGTH_LONG).show();
            }
        }
    }

}
