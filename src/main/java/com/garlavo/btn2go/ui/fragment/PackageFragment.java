/*
 * Shows a dialog of purchasable passes built from a serialized list of purchase items passed in
 * the fragment arguments. The items are grouped by PurchaseManager.groupItems, and the groups fill
 * a conference (or international) pass list and a school pass list that is filtered by the school
 * chosen in a spinner. onAttach creates the PurchaseManager and onDetach releases it.
 * onActivityCreated binds views and fills the spinner before it populates the passes, because
 * populatePasses reads the school name keys the spinner setup builds. Tapping a row buys through
 * the PurchaseManager on tablets and through the hosting BaseGuestActivity otherwise.
 */
package com.garlavo.btn2go.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.bean.UIPurchaseItem;
import com.garlavo.btn2go.bean.UITeam;
import com.garlavo.btn2go.purchase.PurchaseManager;
import com.garlavo.btn2go.ui.activity.BaseGuestActivity;
import com.garlavo.btn2go.ui.adapter.BaseItemAdapter;
import com.garlavo.btn2go.util.DeviceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PackageFragment extends BTNBaseDialogFragment {

    private RelativeLayout confPanel;
    private RelativeLayout schoolPanel;
    private ListView confPassList;
    private Spinner schoolSpinner;

    private RelativeLayout titleBar;
    private ImageView backButton;
    private ImageView cancelButton;

    ListView schoolPassList;
    /**
     * Runs parallel to the spinner entries: index 0 is an empty placeholder, and every other index
     * holds the matching team's SKU suffix. It stays null when there are no teams, which keeps the
     * school panel hidden.
     */
    String[] schoolNames;

    PackageAdapter confAdapter;
    PackageAdapter schoolAdapter;

    private List<UIPurchaseItem> purchaseItems;
    /**
     * Kept after populatePasses so the spinner callback can filter it whenever the school
     * selection changes.
     */
    private List<UIPurchaseItem> schoolPasses;

    private PurchaseManager purchaseManager;

    /**
     * The list is cast to Serializable, so callers must pass a serializable list such as
     * ArrayList, or the cast throws ClassCastException.
     */
    public static PackageFragment newInstance(List<UIPurchaseItem> purchaseItems) {
        PackageFragment f = new PackageFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.garlavo.btn.intent.extra.ARGUMENTS_PURCHASEITEM_LIST", (Serializable) purchaseItems);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        // hide keyboard when popup is launched
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come first: bindViews needs the view from onCreateView and fills schoolNames, which
        // populatePasses checks before showing the school panel.
        bindViews();

        purchaseItems = (List<UIPurchaseItem>) getArguments().getSerializable("com.garlavo.btn.intent.extra.ARGUMENTS_PURCHASEITEM_LIST");

        // If groupItems returns null, nothing is populated and both panels keep the visibility set
        // in the layout.
        HashMap<String, List<UIPurchaseItem>> groupedItems = PurchaseManager.groupItems(purchaseItems);
        if (groupedItems != null) {
            populatePasses(groupedItems);
        }
    }

    /**
     * The group key depends on whether the user is international. The conference panel is shown
     * only for a non-empty group. The school panel is shown only when school passes exist and the
     * spinner was filled; for international users at least one SKU must also contain INTL. The
     * school list itself stays empty until a school is picked.
     */
    private void populatePasses(HashMap<String, List<UIPurchaseItem>> groups) {
        List<UIPurchaseItem> confPasses;
        if (AppContainer.AppConfig.getInstance().isInternational()) {
            // if user international
            confPasses = groups.get("INTERNATIONAL PASS");
        } else {
            confPasses = groups.get("CONFERENCE PASS");
        }
        if (confPasses != null && !confPasses.isEmpty()) {
            confPanel.setVisibility(View.VISIBLE);
            // The adapter is created once and reused, and the list is re-pointed at it on each
            // call.
            if (confAdapter == null) {
                confAdapter = new PackageAdapter();
            }
            confPassList.setAdapter(confAdapter);
            confAdapter.updateItems(confPasses, true);
        }
        schoolPasses = groups.get("SCHOOL PASS");
        if (schoolPasses != null && !schoolPasses.isEmpty() && schoolNames != null) {
            if (!AppContainer.AppConfig.getInstance().isInternational()) {
                schoolPanel.setVisibility(View.VISIBLE);
            } else {
                if (hasInternationalItem(schoolPasses)) {
                    schoolPanel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * This is a substring test, so an INTL anywhere in the SKU counts. An empty list returns
     * false.
     */
    protected boolean hasInternationalItem(List<UIPurchaseItem> schoolPasses) {
        for (UIPurchaseItem i : schoolPasses) {
            if (i.getSku().contains("INTL")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_package, container, false);
    }

    /**
     * Builds two arrays of teams + 1 entries. With 3 teams each has 4 slots, slot 0 being the
     * placeholder. A seo name " san-diego " becomes " sandiego " after the hyphen is removed, then
     * "SANDIEGO" after trim and upper-casing. If the team list is null or empty, the spinner gets
     * no adapter and schoolNames stays null.
     */
    private void setupSchoolSpinner() {
        List<UITeam> schools = AppContainer.TeamManager.getInstance().getTeams();
        if (schools != null && !schools.isEmpty()) {
            String[] schoolDisplayNames = new String[schools.size() + 1];
            schoolDisplayNames[0] = "- Select School -";
            schoolNames = new String[schools.size() + 1];
            schoolNames[0] = "";
            for (int k = 1; k <= schools.size(); k++) {
                schoolDisplayNames[k] = schools.get(k - 1).getCity();
                schoolNames[k] = schools.get(k - 1).getSeoName().replace("-", "").trim().toUpperCase(Locale.US);
            }
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, schoolDisplayNames);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            schoolSpinner.setAdapter(spinnerAdapter);
        }
    }

    /**
     * Keeps items whose SKU exactly equals "B" + period + teamName, in their original order. For
     * "SANDIEGO" a domestic user matches BANNUALSANDIEGO, BMONTHLYSANDIEGO and BDAYSANDIEGO; an
     * international user matches BINTLANNUALSANDIEGO and so on. The result is null when there are
     * no school passes. The international flag is read again for each item.
     */
    private ArrayList<UIPurchaseItem> filterSchoolItems(String teamName) {
        if (schoolPasses == null) return null;
        ArrayList<UIPurchaseItem> filtered = new ArrayList<UIPurchaseItem>();
        Iterator<UIPurchaseItem> iterator = schoolPasses.iterator();
        while (iterator.hasNext()) {
            UIPurchaseItem purchaseItem = iterator.next();
            if (!AppContainer.AppConfig.getInstance().isInternational()) {
                if (purchaseItem.getSku().equals("B" + "ANNUAL" + teamName)
                        || purchaseItem.getSku().equals("B" + "MONTHLY" + teamName)
                        || purchaseItem.getSku().equals("B" + "DAY" + teamName)) {
                    filtered.add(purchaseItem);
                }
            } else {
                if (purchaseItem.getSku().equals("B" + "INTLANNUAL" + teamName)
                        || purchaseItem.getSku().equals("B" + "INTLMONTHLY" + teamName)
                        || purchaseItem.getSku().equals("B" + "INTLDAY" + teamName)) {
                    filtered.add(purchaseItem);
                }
            }
        }
        return filtered;
    }

    private void bindViews() {
        View v = getView();
        titleBar = (RelativeLayout) v.findViewById(R.id.title_bar);
        backButton = (ImageView) v.findViewById(R.id.btn_back);
        cancelButton = (ImageView) v.findViewById(R.id.btn_cancel);
        confPanel = (RelativeLayout) v.findViewById(R.id.conf_package_panel);
        schoolPanel = (RelativeLayout) v.findViewById(R.id.school_package_panel);
        confPassList = (ListView) v.findViewById(R.id.conf_pass_list);
        schoolPassList = (ListView) v.findViewById(R.id.school_pass_list);
        schoolSpinner = (Spinner) v.findViewById(R.id.school_select_spinner);

        // The row item comes from the list's current adapter. On phones the host activity is cast
        // to BaseGuestActivity, so any other host type throws ClassCastException. On tablets the
        // purchase goes through the PurchaseManager made in onAttach, with this fragment passed
        // along.
        confPassList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    UIPurchaseItem pItem = (UIPurchaseItem) confPassList.getAdapter().getItem(position);
                    if (pItem != null) {
                        if (DeviceUtils.isTablet(getActivity())) {
                            purchaseManager.purchase(pItem, PackageFragment.this);
                        } else {
                            ((BaseGuestActivity)getActivity()).purchase(pItem);
                        }
                    }
                }
            }

        });
        // Same purchase routing as the conference list, applied to the filtered school passes.
        schoolPassList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    UIPurchaseItem pItem = (UIPurchaseItem) schoolPassList.getAdapter().getItem(position);
                    if (pItem != null) {
                        if (DeviceUtils.isTablet(getActivity())) {
                            purchaseManager.purchase(pItem, PackageFragment.this);
                        } else {
                            ((BaseGuestActivity)getActivity()).purchase(pItem);
                        }
                    }
                }
            }

        });

        schoolSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // Position 0 is the "- Select School -" placeholder, so it clears the list instead
                // of filtering. Any other position indexes schoolNames, which lines up with the
                // display names by construction.
                if (pos > 0) {
                    ArrayList<UIPurchaseItem> items = filterSchoolItems(schoolNames[pos]);
                    if (schoolAdapter == null) {
                        schoolAdapter = new PackageAdapter();
                    }
                    schoolPassList.setAdapter(schoolAdapter);
                    schoolAdapter.updateItems(items, true);
                } else {
                    if (schoolAdapter != null) {
                        schoolAdapter.reset();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Runs after the listener is installed. The spinner starts on the placeholder, which the
        // listener treats as no school chosen.
        setupSchoolSpinner();

        // Tablets hide the title bar, which also hides its back and cancel buttons there.
        if (DeviceUtils.isTablet(getActivity())) {
            // tablets don't show the title bar
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the whole dialog.
                dismiss();
            }

        });

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to the previous back-stack entry rather than dismissing the dialog.
                getFragmentManager().popBackStack();
            }

        });
    }

    /**
     * Caches one row's text views so recycled rows skip repeated findViewById calls.
     */
    private class PackageItemHolder {
        private TextView typeText;
        private TextView descText;
        private TextView priceText;
        private TextView priceDescText;

        public PackageItemHolder(View root) {
            typeText = (TextView) root.findViewById(R.id.package_type);
            descText = (TextView) root.findViewById(R.id.package_desc);
            priceText = (TextView) root.findViewById(R.id.package_price);
            priceDescText = (TextView) root.findViewById(R.id.price_desc);
        }

        public void bind(UIPurchaseItem item) {
            // The checks run in order MONTHLY, ANNUAL, DAY on substrings, so international SKUs
            // match too: BINTLANNUALSANDIEGO contains ANNUAL and shows the per-year text. A SKU
            // matching none of them leaves the price description as it was.
            if (item.getSku().contains("MONTHLY")) {
                priceDescText.setText(getString(R.string.BTN_PLUS_PER_MONTH));
            } else if (item.getSku().contains("ANNUAL")) {
                priceDescText.setText(getString(R.string.BTN_PLUS_PER_YEAR));
            } else if (item.getSku().contains("DAY")) {
                priceDescText.setText(getString(R.string.BTN_PLUS_PER_DAY));
            }
            typeText.setText(item.getName());
            descText.setText(item.getDesc());
            priceText.setText(item.getDisplay());
        }
    }

    class PackageAdapter extends BaseItemAdapter<UIPurchaseItem> {

        public PackageAdapter() {
            super(getActivity());
        }

        /**
         * Empties the list by passing null to setItems.
         */
        public void reset() {
            setItems(null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UIPurchaseItem item = getItem(position);
            PackageItemHolder holder = null;
            // A new row is inflated and tagged with its holder only when no recycled view is
            // offered; otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.item_package, parent, false);
                holder = new PackageItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PackageItemHolder) convertView.getTag();
            }
            holder.bind(item);
            return convertView;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The PurchaseManager lives from attach to detach and is built with the host activity and
        // the base class executor.
        purchaseManager = new PurchaseManager(getActivity(), getExecutor());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released and cleared on detach, so tablet purchases depend on the fragment still being
        // attached.
        purchaseManager.release();
        purchaseManager = null;
    }
}
