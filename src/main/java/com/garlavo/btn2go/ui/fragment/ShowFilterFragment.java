/*
 * Shows a dialog for picking video filters in four groups (shows, categories, schools and sports),
 * each drawn as checkbox rows in one shared panel. On creation it fetches the four filter lists
 * from AppContainer.filterManager, keeps serialized copies, and seeds the selected id lists from
 * beans already marked selected. The copies also go to a ShowVideoCategoryFilterActivity host.
 * Checking a tab radio rebuilds the panel, and each row's check listener updates both its bean's
 * selected flag and that tab's id list. Cancel pushes the copies back into the manager, while the
 * confirm button reports the id lists to the OnFilterSelectedListener.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.bean.UIFilterCategory;
import com.garlavo.btn2go.bean.UIFilterSchool;
import com.garlavo.btn2go.bean.UIFilterShow;
import com.garlavo.btn2go.bean.UIFilterSport;
import com.garlavo.btn2go.ui.activity.ShowVideoCategoryFilterActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself so that one onClick handles the clear-all, cancel and confirm
 * views set up in bindViews.
 */
public class ShowFilterFragment extends BTNBaseDialogFragment implements View.OnClickListener {
	private RadioGroup filterRadioGroup;
	private RadioButton showRadio;
	private RadioButton categoryRadio;
	private RadioButton schoolRadio;
	private RadioButton sportRadio;
	private View radioGroupDivider;
	private LinearLayout itemPanel;
	private View clearAllView;
	private View noOptionView;
	private View cancelView;
	private View sureView;
	/**
	 * The plain lists are the ones fetched from the filter manager, and row listeners flip
	 * selection on their beans in place; each Copy twin is the snapshot taken in loadFilterData,
	 * used to restore on cancel and handed to the host activity.
	 */
	private List<UIFilterShow> shows;
	private List<UIFilterShow> showsCopy;
	/**
	 * Ids of checked shows; confirm reports only the first of them, or -1 when the list is empty.
	 */
	private List<Integer> selectedShowIds;
	private List<UIFilterCategory> categories;
	private List<UIFilterCategory> categoriesCopy;
	private List<Integer> selectedCategoryIds;
	private List<UIFilterSchool> schools;
	private List<UIFilterSchool> schoolsCopy;
	private List<Integer> selectedSchoolIds;
	private List<UIFilterSport> sports;
	private List<UIFilterSport> sportsCopy;
	private List<Integer> selectedSportIds;
	/**
	 * Rows of the show tab only, in the same order as shows; uncheckShowItems and
	 * ShowItemCheckListener walk it, and the other tabs never fill it.
	 */
	private List<View> itemViews;
	/**
	 * May stay null, in which case confirm only dismisses the dialog.
	 */
	private OnFilterSelectedListener listener;

	/**
	 * Each label is the string a caller puts under the filter-tab argument to open the dialog
	 * locked on that tab.
	 */
	public enum FilterTab {
		CATEGORIES("categories"), SHOWVIDEOS("showvideos"), SCHOOLS("schools"), SPORTS("sports");
		private String label;

		FilterTab(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * Tab whose rows are in the panel; it stays null until a tab radio is checked, and
	 * clearSelection does nothing while it is null.
	 */
	FilterTab currentTab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE drops the dialog title bar; theme 0 keeps the default theme for that
		// style.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the dialog fragment attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_show_videos_filter, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: applyArguments checks a radio whose listener builds rows from the loaded
		// lists into bound views, so it has to run after both of the other calls.
		bindViews();
		loadFilterData();
		applyArguments();
	}

	/**
	 * Each list is copied right after it is fetched, before any row listener can change a bean, so
	 * the copy holds the state at opening; a failed copy is only logged, leaving that Copy field
	 * null.
	 */
	private void loadFilterData() {
		shows = AppContainer.filterManager.get().getShowFilters();
		try {
			showsCopy = deepCopy(shows);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The selected id lists are always created, even when the fetched source list is null.
		selectedShowIds = new ArrayList<>();

		categories = AppContainer.filterManager.get().getCategoryFilters();
		try {
			categoriesCopy = deepCopy(categories);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		selectedCategoryIds = new ArrayList<>();

		schools = AppContainer.filterManager.get().getSchoolFilters();
		try {
			schoolsCopy = deepCopy(schools);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		selectedSchoolIds = new ArrayList<>();

		sports = AppContainer.filterManager.get().getSportFilters();
		try {
			sportsCopy = deepCopy(sports);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		selectedSportIds = new ArrayList<>();

		// Only the first selected show is recorded, matching the single-choice show tab; the other
		// three groups collect every selected id. For example, shows with ids 4 and 9 both flagged
		// give [4].
		if (shows != null && shows.size() > 0) {
			for (UIFilterShow show : shows) {
				if (show.isSelected()) {
					selectedShowIds.add(show.getId());
					break;
				}
			}
		}

		if (categories != null && categories.size() > 0) {
			for (UIFilterCategory category : categories) {
				if (category.isSelected()) {
					selectedCategoryIds.add(category.getId());
				}
			}
		}

		if (schools != null && schools.size() > 0) {
			for (UIFilterSchool school : schools) {
				if (school.isSelected()) {
					selectedSchoolIds.add(school.getId());
				}
			}
		}

		if (sports != null && sports.size() > 0) {
			for (UIFilterSport sport : sports) {
				if (sport.isSelected()) {
					selectedSportIds.add(sport.getId());
				}
			}
		}

		// The host receives the untouched copies, not the lists the dialog will mutate.
		if (getActivity() instanceof ShowVideoCategoryFilterActivity) {
			((ShowVideoCategoryFilterActivity) getActivity()).setFilterData(showsCopy, categoriesCopy, sportsCopy, schoolsCopy);
		}
	}

	// Copies the list through serialization so the original filter state can be restored on cancel.
	@SuppressWarnings("unchecked")
	private <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteOut);
		out.writeObject(src);
		ByteArrayInputStream byteInput = new ByteArrayInputStream(byteOut.toByteArray());
		ObjectInputStream in = new ObjectInputStream(byteInput);
		return (List<T>) in.readObject();
	}

	private void applyArguments() {
		Bundle arguments = getArguments();
		// With arguments the tab radios and their divider are hidden, so the dialog shows only the
		// tab named by the filter-tab extra; a missing or unknown value checks no radio and leaves
		// currentTab null.
		if (arguments != null) {
			filterRadioGroup.setVisibility(View.GONE);
			radioGroupDivider.setVisibility(View.GONE);
			if (FilterTab.SHOWVIDEOS.getLabel().equals(arguments.getString("com.garlavo.btn.intent.extra.ARGUMENTS_FILTER_TAB"))) {
				// Checking the radio runs ShowRadioListener, which builds the show rows.
				showRadio.setChecked(true);
				currentTab = FilterTab.SHOWVIDEOS;
			} else if (FilterTab.CATEGORIES.getLabel().equals(arguments.getString("com.garlavo.btn.intent.extra.ARGUMENTS_FILTER_TAB"))) {
				categoryRadio.setChecked(true);
				currentTab = FilterTab.CATEGORIES;
			} else if (FilterTab.SCHOOLS.getLabel().equals(arguments.getString("com.garlavo.btn.intent.extra.ARGUMENTS_FILTER_TAB"))) {
				schoolRadio.setChecked(true);
				currentTab = FilterTab.SCHOOLS;
			} else if (FilterTab.SPORTS.getLabel().equals(arguments.getString("com.garlavo.btn.intent.extra.ARGUMENTS_FILTER_TAB"))) {
				sportRadio.setChecked(true);
				currentTab = FilterTab.SPORTS;
			}
		}
	}

	private void bindViews() {
		// Not null here because onActivityCreated runs after onCreateView has returned the
		// inflated layout.
		View view = getView();
		filterRadioGroup = (RadioGroup) view.findViewById(R.id.comp_show_videos_filter_radio_group);
		radioGroupDivider = view.findViewById(R.id.comp_show_videos_filter_radio_group_divider);
		itemPanel = (LinearLayout) view.findViewById(R.id.comp_show_videos_filter_item_pan);
		clearAllView = view.findViewById(R.id.comp_show_videos_filter_clear_all);
		clearAllView.setOnClickListener(this);
		showRadio = (RadioButton) view.findViewById(R.id.comp_show_videos_filter_show);
		categoryRadio = (RadioButton) view.findViewById(R.id.comp_show_videos_filter_cat);
		schoolRadio = (RadioButton) view.findViewById(R.id.comp_show_videos_filter_sch);
		sportRadio = (RadioButton) view.findViewById(R.id.comp_show_videos_filter_spo);
		noOptionView = view.findViewById(R.id.noOptionTextView);
		noOptionView.setVisibility(View.GONE);
		// A transparent button drawable hides the radio's indicator circle.
		showRadio.setButtonDrawable(android.R.color.transparent);
		// Each radio listener rebuilds the panel for its own tab when that radio becomes checked.
		showRadio.setOnCheckedChangeListener(new ShowRadioListener(this));
		categoryRadio.setButtonDrawable(android.R.color.transparent);
		categoryRadio.setOnCheckedChangeListener(new CategoryRadioListener(this));
		schoolRadio.setButtonDrawable(android.R.color.transparent);
		schoolRadio.setOnCheckedChangeListener(new SchoolRadioListener(this));
		sportRadio.setButtonDrawable(android.R.color.transparent);
		sportRadio.setOnCheckedChangeListener(new SportRadioListener(this));
		cancelView = view.findViewById(R.id.comp_show_videos_filter_cancel);
		cancelView.setOnClickListener(this);
		sureView = view.findViewById(R.id.comp_show_videos_filter_sure);
		sureView.setOnClickListener(this);
	}

	protected class ShowRadioListener implements RadioButton.OnCheckedChangeListener {

		private ShowFilterFragment showFilterFragment;

		protected ShowRadioListener(ShowFilterFragment showFilterFragment) {
			this.showFilterFragment = showFilterFragment;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the checked event is handled; the radio losing its check when another is picked
			// is ignored, because the newly checked tab's listener rebuilds the panel.
			if (isChecked) {
				populateShowItems();
				currentTab = FilterTab.SHOWVIDEOS;
			}
		}
	}

	protected void populateShowItems() {
		// All tabs share itemPanel, so the previous tab's rows and their listeners are removed
		// first.
		itemPanel.removeAllViews();
		if (shows == null || shows.size() == 0) {
			noOptionView.setVisibility(View.VISIBLE);
			return;
		}
		noOptionView.setVisibility(View.GONE);
		// A fresh list each time keeps itemViews limited to the rows now on screen.
		itemViews = new ArrayList<>();
		for (final UIFilterShow show : shows) {
			// Inflated with attachToRoot false and added by hand, so the row can be filled in and
			// recorded in itemViews.
			final View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_show_videos_filter, itemPanel,
					false);
			if (itemView != null) {
				CheckBox filterCheckBox = (CheckBox) itemView.findViewById(R.id.filter_checkbox);
				TextView filterText = (TextView) itemView.findViewById(R.id.filter_text);
				filterText.setText(show.getName());
				itemPanel.addView(itemView);
				itemViews.add(itemView);
				// The saved state is set before the listener is attached, so restoring a selected
				// row fires no check listener; the font is applied by hand on the next line
				// instead.
				filterCheckBox.setChecked(show.isSelected());
				applyFont(filterText, show.isSelected());
				filterCheckBox.setOnCheckedChangeListener(new ShowItemCheckListener(this, filterText, show));
			}
		}
	}

	protected void uncheckShowItems() {
		// Index i of shows is paired with index i of itemViews, relying on populateShowItems
		// having added one row per show in order; unchecking each box also fires its
		// ShowItemCheckListener.
		for (int i = 0; i < shows.size(); i++) {
			View itemView = itemViews.get(i);
			if (itemView != null) {
				CheckBox filterCheckBox = (CheckBox) itemView.findViewById(R.id.filter_checkbox);
				TextView filterText = (TextView) itemView.findViewById(R.id.filter_text);
				filterCheckBox.setChecked(false);
				applyFont(filterText, false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.comp_show_videos_filter_clear_all:
				clearSelection();
				break;
			case R.id.comp_show_videos_filter_cancel:
				// The snapshot goes back into the manager before dismissing, undoing the in-place
				// bean changes the row listeners made.
				restoreFilterData();
				dismiss();
				break;
			case R.id.comp_show_videos_filter_sure:
				if (this.listener != null) {
					// -1 signals that no show was picked; the show tab allows one choice, so only
					// the first id is sent.
					int showId = -1;
					if (selectedShowIds != null && selectedShowIds.size() > 0) {
						showId = selectedShowIds.get(0);
					}
					// The dialog's own id lists are passed, not copies of them.
					listener.onFilterSelected(showId, selectedCategoryIds, selectedSportIds, selectedSchoolIds);
				}
				// The dialog is dismissed whether or not a listener is set.
				dismiss();
				break;
		}
	}

	// Puts back the filter state copied when the dialog was opened.
	private void restoreFilterData() {
		AppContainer.filterManager.get().setShowFilters(showsCopy);
		AppContainer.filterManager.get().setCategoryFilters(categoriesCopy);
		AppContainer.filterManager.get().setSchoolFilters(schoolsCopy);
		AppContainer.filterManager.get().setSportFilters(sportsCopy);
	}

	final void clearSelectedShows() {
		// Clears the id list and the flag of every show bean, not only the visible rows; null
		// entries are skipped.
		selectedShowIds.clear();
		for (UIFilterShow show : shows) {
			if (show != null) {
				show.setSelected(false);
			}
		}
	}

	final void clearSelection() {
		if (currentTab == null) {
			return;
		}
		switch (currentTab) {
			case SHOWVIDEOS:
				clearSelectedShows();
				uncheckShowItems();
				break;
			case CATEGORIES:
				// For these tabs only the id list is cleared here; the bean flags are reset by the
				// unchecking below, since each unchecked box fires its item listener, which calls
				// setSelected(false).
				selectedCategoryIds.clear();
				break;
			case SCHOOLS:
				selectedSchoolIds.clear();
				break;
			case SPORTS:
				selectedSportIds.clear();
				break;
		}
		// Walks the panel's rows, skipping null children and stopping at the first row without a
		// filter checkbox. On the show tab uncheckShowItems has already unchecked every row, so
		// this loop finds nothing to change there.
		if (itemPanel != null) {
			for (int i = 0; i < itemPanel.getChildCount(); i++) {
				View view = itemPanel.getChildAt(i);
				if (view == null) {
					continue;
				}
				CheckBox filterCheckBox = (CheckBox) view.findViewById(R.id.filter_checkbox);
				if (filterCheckBox == null) {
					break;
				}
				if (filterCheckBox.isChecked()) {
					filterCheckBox.setChecked(false);
				}
			}
		}
	}

	protected class ShowItemCheckListener implements CompoundButton.OnCheckedChangeListener {

		private ShowFilterFragment showFilterFragment;
		private TextView itemTextView;
		private UIFilterShow filterShow;

		protected ShowItemCheckListener(ShowFilterFragment showFilterFragment, TextView itemTextView, UIFilterShow filterShow) {
			this.showFilterFragment = showFilterFragment;
			this.itemTextView = itemTextView;
			this.filterShow = filterShow;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The clear must come before updateSelection, or it would wipe the id just added.
			// setSelected runs last, so this show stays the only selected one. Unchecking leaves
			// no show selected. Checking also unchecks the other visible show checkboxes.
			applyFont(itemTextView, isChecked);
			if (isChecked) {
				showFilterFragment.clearSelectedShows();
				for (View itemView : itemViews) {
					CheckBox otherCheckBox = (CheckBox) itemView.findViewById(R.id.filter_checkbox);
					// buttonView is excluded so the row just checked keeps its check; unchecking
					// each other row runs that row's own listener, which removes its id and clears
					// its bean.
					if (otherCheckBox != null && otherCheckBox != buttonView && otherCheckBox.isChecked()) {
						otherCheckBox.setChecked(false);
					}
				}
			}
			showFilterFragment.updateSelection(FilterTab.SHOWVIDEOS, isChecked, filterShow.getId());
			filterShow.setSelected(isChecked);
		}
	}

	protected class CategoryRadioListener implements RadioButton.OnCheckedChangeListener {

		private ShowFilterFragment showFilterFragment;

		protected CategoryRadioListener(ShowFilterFragment showFilterFragment) {
			this.showFilterFragment = showFilterFragment;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// As with the show radio, only becoming checked matters.
			if (isChecked) {
				showFilterFragment.populateCategoryItems();
				currentTab = FilterTab.CATEGORIES;
			}
		}
	}

	final void populateCategoryItems() {
		itemPanel.removeAllViews();
		if (categories == null || categories.size() == 0) {
			noOptionView.setVisibility(View.VISIBLE);
			return;
		}
		noOptionView.setVisibility(View.GONE);
		// Category rows are not recorded in itemViews, so only clearSelection's panel walk
		// unchecks them.
		for (final UIFilterCategory category : categories) {
			final View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_show_videos_filter, itemPanel,
					false);
			if (itemView != null) {
				CheckBox filterCheckBox = (CheckBox) itemView.findViewById(R.id.filter_checkbox);
				TextView filterText = (TextView) itemView.findViewById(R.id.filter_text);
				filterText.setText(category.getName());
				itemPanel.addView(itemView);
				filterCheckBox.setChecked(category.isSelected());
				applyFont(filterText, category.isSelected());
				filterCheckBox.setOnCheckedChangeListener(new CategoryItemCheckListener(this, filterText, category));
			}
		}
	}

	protected class CategoryItemCheckListener implements CompoundButton.OnCheckedChangeListener {

		private ShowFilterFragment showFilterFragment;
		private TextView itemTextView;
		private UIFilterCategory filterCategory;

		protected CategoryItemCheckListener(ShowFilterFragment showFilterFragment, TextView itemTextView,
		                                    UIFilterCategory filterCategory) {
			this.showFilterFragment = showFilterFragment;
			this.itemTextView = itemTextView;
			this.filterCategory = filterCategory;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Categories allow several picks: no other row is touched, and each toggle only adds
			// or removes its own id and flips its bean.
			applyFont(itemTextView, isChecked);
			showFilterFragment.updateSelection(FilterTab.CATEGORIES, isChecked, filterCategory.getId());
			filterCategory.setSelected(isChecked);
		}
	}

	protected void updateSelection(FilterTab tab, boolean isChecked, int itemId) {
		// Routes a toggle to the matching tab's id list; every FilterTab constant has a case.
		switch (tab) {
			case SHOWVIDEOS:
				updateIdList(selectedShowIds, isChecked, itemId);
				break;
			case CATEGORIES:
				updateIdList(selectedCategoryIds, isChecked, itemId);
				break;
			case SCHOOLS:
				updateIdList(selectedSchoolIds, isChecked, itemId);
				break;
			case SPORTS:
				updateIdList(selectedSportIds, isChecked, itemId);
				break;
		}
	}

	/**
	 * itemId is boxed, so remove(Object) drops the matching value rather than the element at
	 * that index. For example, removing 3 from [7, 3] gives [7]. The contains check keeps
	 * duplicates out.
	 */
	private void updateIdList(List<Integer> selectedIdList, boolean isChecked, Integer itemId) {
		if (isChecked) {
			if (!selectedIdList.contains(itemId)) {
				selectedIdList.add(itemId);
			}
		} else {
			if (selectedIdList.contains(itemId)) {
				selectedIdList.remove(itemId);
			}
		}
	}

	protected void applyFont(TextView filterText, boolean isChecked) {
		// A null text view is skipped so the callers need no check of their own.
		if (filterText == null) {
			return;
		}
		// Checked rows get the bold asset and unchecked rows the regular one; a null typeface
		// leaves the current one in place.
		if (isChecked) {
			Typeface typeface = loadTypeface("fonts/Raleway-Bold.ttf");
			if (typeface != null) {
				filterText.setTypeface(typeface);
			}
		} else {
			Typeface typeface = loadTypeface("fonts/Raleway-Regular.ttf");
			if (typeface != null) {
				filterText.setTypeface(typeface);
			}
		}
	}

	protected Typeface loadTypeface(String path) {
		// The fragment must be attached, because getActivity supplies the AssetManager. A new
		// Typeface is created from the asset on every call, and an empty path returns null.
		AssetManager ass = getActivity().getAssets();
		return TextUtils.isEmpty(path) ? null : Typeface.createFromAsset(ass, path);
	}

	protected class SchoolRadioListener implements RadioButton.OnCheckedChangeListener {

		private ShowFilterFragment showFilterFragment;

		protected SchoolRadioListener(ShowFilterFragment showFilterFragment) {
			this.showFilterFragment = showFilterFragment;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				showFilterFragment.populateSchoolItems();
				currentTab = FilterTab.SCHOOLS;
			}
		}
	}

	final void populateSchoolItems() {
		itemPanel.removeAllViews();
		if (schools == null || schools.size() == 0) {
			noOptionView.setVisibility(View.VISIBLE);
			return;
		}
		noOptionView.setVisibility(View.GONE);
		// School rows follow the category pattern: multi-select, and not recorded in itemViews.
		for (final UIFilterSchool school : schools) {
			final View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_show_videos_filter, itemPanel,
					false);
			if (itemView != null) {
				CheckBox filterCheckBox = (CheckBox) itemView.findViewById(R.id.filter_checkbox);
				TextView filterText = (TextView) itemView.findViewById(R.id.filter_text);
				filterText.setText(school.getName());
				itemPanel.addView(itemView);
				filterCheckBox.setChecked(school.isSelected());
				applyFont(filterText, school.isSelected());
				filterCheckBox.setOnCheckedChangeListener(new SchoolItemCheckListener(this, filterText, school));
			}
		}
	}

	protected class SchoolItemCheckListener implements CompoundButton.OnCheckedChangeListener {

		private ShowFilterFragment showFilterFragment;
		private TextView itemTextView;
		private UIFilterSchool filterSchool;

		protected SchoolItemCheckListener(ShowFilterFragment showFilterFragment, TextView itemTextView,
		                                  UIFilterSchool filterSchool) {
			this.showFilterFragment = showFilterFragment;
			this.itemTextView = itemTextView;
			this.filterSchool = filterSchool;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			applyFont(itemTextView, isChecked);
			// Schools allow several picks; each toggle only updates its own id and bean.
			showFilterFragment.updateSelection(FilterTab.SCHOOLS, isChecked, filterSchool.getId());
			filterSchool.setSelected(isChecked);
		}
	}

	protected class SportRadioListener implements RadioButton.OnCheckedChangeListener {

		private ShowFilterFragment showFilterFragment;

		protected SportRadioListener(ShowFilterFragment showFilterFragment) {
			this.showFilterFragment = showFilterFragment;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				showFilterFragment.populateSportItems();
				currentTab = FilterTab.SPORTS;
			}
		}
	}

	final void populateSportItems() {
		itemPanel.removeAllViews();
		if (sports == null || sports.size() == 0) {
			noOptionView.setVisibility(View.VISIBLE);
			return;
		}
		noOptionView.setVisibility(View.GONE);
		// Sport rows follow the same multi-select pattern as categories and schools.
		for (final UIFilterSport sport : sports) {
			final View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_show_videos_filter, itemPanel, false);
			if (itemView != null) {
				CheckBox filterCheckBox = (CheckBox) itemView.findViewById(R.id.filter_checkbox);
				TextView filterText = (TextView) itemView.findViewById(R.id.filter_text);
				filterText.setText(sport.getName());
				itemPanel.addView(itemView);
				filterCheckBox.setChecked(sport.isSelected());
				applyFont(filterText, sport.isSelected());
				filterCheckBox.setOnCheckedChangeListener(new SportItemCheckListener(this, filterText, sport));
			}
		}
	}

	protected class SportItemCheckListener implements CompoundButton.OnCheckedChangeListener {

		private ShowFilterFragment showFilterFragment;
		private TextView itemTextView;
		private UIFilterSport filterSport;

		protected SportItemCheckListener(ShowFilterFragment showFilterFragment, TextView itemTextView,
		                                 UIFilterSport filterSport) {
			this.showFilterFragment = showFilterFragment;
			this.itemTextView = itemTextView;
			this.filterSport = filterSport;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			applyFont(itemTextView, isChecked);
			// Sports allow several picks; each toggle only updates its own id and bean.
			showFilterFragment.updateSelection(FilterTab.SPORTS, isChecked, filterSport.getId());
			filterSport.setSelected(isChecked);
		}
	}

	/**
	 * Must be set before confirm is tapped for the ids to be delivered.
	 */
	public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnFilterSelectedListener {
		/**
		 * showId is -1 when no show is chosen, and the three lists are the dialog's own live
		 * lists.
		 */
		void onFilterSelected(int showId, List<Integer> categoryIds, List<Integer> sportIds, List<Integer> schoolIds);
	}
}
