/*
 * Builds a screen of testing options from the app configuration, with one titled block per option
 * group. listContainer is bound in onViewCreated, which runs before onActivityCreated, so
 * populateGroups has a parent to inflate into. Each TestingGroup inflates its block, adds a
 * Default row and then a separator plus a checkable row for every non-null option, and gives each
 * row a TestingItemClickListener. Rows that AppConfig reports as selected are clicked in code, so
 * the listener applies the saved choice.
 */
package com.garlavo.btn2go.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.btn2go.R;
import com.garlavo.engine.application.config.testing.TestingOption;
import com.garlavo.engine.application.config.testing.TestingOptionGroup;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class TestingFragment extends BaseFragment{

    private LinearLayout listContainer;
    /**
     * Holds every TestingGroup for the fragment's lifetime; groups are only appended here, never
     * removed.
     */
    private ArrayList<TestingGroup> groups = new ArrayList<>();

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_testing, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listContainer = (LinearLayout)view.findViewById(R.id.list);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        populateGroups();
    }

    @Override public void onPause() {
        super.onPause();

    }

    private void populateGroups () {
        TestingOptionGroup confGroup = AppConfig.getDefault().getTestingGroups();
        if (confGroup != null) {
            // confGroup is held as a raw type, so its entries are cast; each value is taken as a
            // TestingOptionGroup, and null values are skipped.
            for (Map.Entry group : (Set<Map.Entry>) confGroup.entrySet()) {
                TestingOptionGroup optionGroup = (TestingOptionGroup) group.getValue();
                if (optionGroup != null)
                    groups.add(new TestingGroup(listContainer, optionGroup));
            }
        }
    }

    class TestingGroup{

        CheckedTextView defaultOption;
        TestingOptionGroup<TestingOptionGroup<TestingOption>> group;
        private ViewGroup contentList;
        private ViewGroup parentView;

        public TestingGroup(ViewGroup parentView, TestingOptionGroup<TestingOptionGroup<TestingOption>> group){
            this.parentView = parentView;
            this.group = group;
            buildItems();
        }

        private void buildItems(){
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View groupView = inflater.inflate(R.layout.comp_testing_group, parentView, false);
            parentView.addView(groupView);
            contentList = (ViewGroup)groupView.findViewById(R.id.content_list);
            TextView titileView = (TextView)groupView.findViewById(R.id.group_title);
            titileView.setText(group.getTitle());

            // The Default row has a null key, so isOptionSelected(groupKey, null) decides whether
            // it starts checked.
            addOption(null, "Default");

            for (Map.Entry<String, TestingOptionGroup<TestingOption>> entry : group.entrySet()) {
                TestingOptionGroup<TestingOption> option = entry.getValue();
                if (option != null) {
                    // Each option after Default gets a one-pixel, full-width separator above it,
                    // so separators fall only between rows and never above the first.
                    View sep = new View(getActivity());
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    sep.setLayoutParams(params);
                    sep.setBackgroundResource(R.drawable.testing_item_div);
                    contentList.addView(sep);
                    addOption(option.getKey(), option.getTitle());
                }
            }
        }

        private CheckedTextView addOption(String optionKey, String optionValue){
            LayoutInflater inflater = getActivity().getLayoutInflater();
            CheckedTextView optionView = (CheckedTextView) inflater.inflate(R.layout.item_testing, contentList, false);
            optionView.setText(optionValue);

            // The listener gets this group, the row and its key; all rows in one block share the
            // same group object.
            TestingItemClickListener listener = new TestingItemClickListener(this, optionView, optionKey);
            optionView.setOnClickListener(listener);

            contentList.addView(optionView);

            // performClick runs after the listener is set and the row is added, so a saved
            // selection goes through the same click handling as a user tap; called earlier, it
            // would reach no listener.
            if (AppConfig.getDefault().isOptionSelected(group.getKey(), optionKey)) {
                optionView.performClick();
            }

            return optionView;
        }

    }



}
