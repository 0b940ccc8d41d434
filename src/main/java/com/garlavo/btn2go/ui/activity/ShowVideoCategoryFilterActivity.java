/*
 * Shows four filter rows (videos, categories, schools, sports) whose titles summarize the
 * selections held in the shared AppContainer.filterStore, and lets the user edit each one through
 * a ShowFilterFragment dialog. On creation it binds the rows, reads the current selections from
 * the store and fills every title. A row tap opens the dialog for that tab and records it in
 * currentTab, and this activity is registered as the dialog's listener. onFilterSelected then
 * refreshes only that tab's row. The confirm menu item finishes with RESULT_FIRST_USER and keeps
 * the store's edits, while the home button first puts back any lists saved through setFilterData.
 */
package com.garlavo.btn2go.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.bean.UIFilterCategory;
import com.garlavo.btn2go.bean.UIFilterSchool;
import com.garlavo.btn2go.bean.UIFilterShow;
import com.garlavo.btn2go.bean.UIFilterSport;
import com.garlavo.btn2go.ui.fragment.ShowFilterFragment;

import java.util.ArrayList;
import java.util.List;

public class ShowVideoCategoryFilterActivity extends BTNBaseActivity
        implements View.OnClickListener, ShowFilterFragment.OnFilterSelectedListener {

    /**
     * Clickable rows; each gets this activity as click listener only when found in the layout, so
     * a missing row is simply inert.
     */
    private View videosItem;
    private View categoriesItem;
    private View schoolsItem;
    private View sportsItem;

    /**
     * Title and subtitle views are used without null checks by the update*Title methods, so the
     * layout must contain all of them.
     */
    private TextView videosTitle;
    private TextView categoriesTitle;
    private TextView schoolsTitle;
    private TextView sportsTitle;

    private TextView videosSubtitle;
    private TextView categoriesSubtitle;
    private TextView schoolsSubtitle;
    private TextView sportsSubtitle;

    /**
     * Snapshots of the store's lists, set only through setFilterData; they stay null until then,
     * and restoreFilterSelections skips null ones.
     */
    private List<UIFilterShow> showList;
    private List<UIFilterCategory> categoryList;
    private List<UIFilterSport> sportList;
    private List<UIFilterSchool> schoolList;

    /**
     * Stays null until the first row tap; applyFilters treats null as "refresh every row".
     */
    private ShowFilterFragment.FilterTab currentTab;

    @Override
    public void superOnCreate(Bundle savedInstanceState) {

        super.superOnCreate(savedInstanceState);
        setContentView(R.layout.activity_show_videos_catergory_filter);

        // bindViews must run before loadFilterData and hideSchoolsOption, because both write to or
        // hide the views it looks up.
        bindViews();

        loadFilterData();

        initActionBar();

        hideSchoolsOption();
    }

    private void initActionBar(){
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar, so the title is
        // cleared only when one exists.
        if(actionBar != null){
            actionBar.setTitle("");
        }
    }

    private void hideSchoolsOption(){
        Intent intent = getIntent();
        if(intent != null &&
                intent.getBooleanExtra("com.garlavo.btn.intent.extra.ARGUMENTS_FROM_SCHOOL_VIDEO_FILTER", false)){
            schoolsItem.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.video_filter_menu, menu);
        return  true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume = true;
        switch (item.getItemId()){
            // The saved lists are written back before leaving, so edits made in the dialogs are
            // discarded on this path.
            case android.R.id.home: {
                restoreFilterSelections();
                onBackPressed();
                break;
            }
            case R.id.menu_item_confirm: {
                // Confirm leaves the store's current lists as they are and reports
                // RESULT_FIRST_USER to the caller.
                setResult(RESULT_FIRST_USER);
                finish();
                break;
            }
            default: {
                consume = super.onOptionsItemSelected(item);
                break;
            }
        }

        return  consume;
    }

    private void bindViews(){
        videosItem = findViewById(R.id.fragment_show_videos_sellector_all_videos);
        if (videosItem != null) {
            videosItem.setOnClickListener(this);
        }
        categoriesItem = findViewById(R.id.fragment_show_videos_sellector_all_categories);
        if (categoriesItem != null) {
            categoriesItem.setOnClickListener(this);
        }
        schoolsItem = findViewById(R.id.fragment_show_videos_sellector_all_schools);
        if (schoolsItem != null) {
            schoolsItem.setOnClickListener(this);
        }
        sportsItem = findViewById(R.id.fragment_show_videos_sellector_all_sports);
        if (sportsItem != null) {
            sportsItem.setOnClickListener(this);
        }

        videosTitle = (TextView) findViewById(R.id.fragment_show_videos_sellector_all_videos_title);
        categoriesTitle = (TextView) findViewById(R.id.fragment_show_videos_sellector_all_categories_title);
        schoolsTitle = (TextView) findViewById(R.id.fragment_show_videos_sellector_all_schools_title);
        sportsTitle = (TextView) findViewById(R.id.fragment_show_videos_sellector_all_sports_title);

        videosSubtitle = (TextView) findViewById(R.id.fragment_show_videos_sellector_all_videos_title_sub);
        categoriesSubtitle = (TextView) findViewById(R.id.fragment_show_videos_sellector_all_categories_title_sub);
        schoolsSubtitle = (TextView) findViewById(R.id.fragment_show_videos_sellector_all_schools_title_sub);
        sportsSubtitle = (TextView) findViewById(R.id.fragment_show_videos_sellector_all_sports_title_sub);
    }

    @Override
    public void onClick(View view) {
        // currentTab is set right after show(), and applyFilters reads it when the dialog reports
        // a selection, so it selects which row is refreshed.
        switch (view.getId()) {
            case R.id.fragment_show_videos_sellector_all_videos: {
                openFilterFragment(ShowFilterFragment.FilterTab.SHOWVIDEOS);
                currentTab = ShowFilterFragment.FilterTab.SHOWVIDEOS;
                break;
            }
            case R.id.fragment_show_videos_sellector_all_categories: {
                openFilterFragment(ShowFilterFragment.FilterTab.CATEGORIES);
                currentTab = ShowFilterFragment.FilterTab.CATEGORIES;
                break;
            }
            case R.id.fragment_show_videos_sellector_all_schools: {
                openFilterFragment(ShowFilterFragment.FilterTab.SCHOOLS);
                currentTab = ShowFilterFragment.FilterTab.SCHOOLS;
                break;
            }
            case R.id.fragment_show_videos_sellector_all_sports: {
                openFilterFragment(ShowFilterFragment.FilterTab.SPORTS);
                currentTab = ShowFilterFragment.FilterTab.SPORTS;
                break;
            }
            default:
                break;
        }
    }

    /**
     * The dialog is not cancelable, so back or outside taps do not close it. The tab travels as
     * its label string under the ARGUMENTS_FILTER_TAB key, and the class's simple name is used as
     * the fragment tag.
     */
    private void openFilterFragment(ShowFilterFragment.FilterTab filterTab) {
        ShowFilterFragment dialog = new ShowFilterFragment();
        dialog.setOnFilterSelectedListener(this);
        dialog.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("com.garlavo.btn.intent.extra.ARGUMENTS_FILTER_TAB", filterTab.getLabel());
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), ShowFilterFragment.class.getSimpleName());
    }

    /**
     * Shows are single-select: the first selected show wins and -1 means none. The other three
     * lists gather every selected id in list order; for example, categories 4 and 7 selected give
     * [4, 7]. Every list from the store is iterated directly, so none may be null here.
     */
    private void loadFilterData(){
            List<UIFilterShow> shows = AppContainer.filterStore.getFilters().getShows();
            List<UIFilterCategory> categories = AppContainer.filterStore.getFilters().getCategories();
            List<UIFilterSchool> schools = AppContainer.filterStore.getFilters().getSchools();
            List<UIFilterSport> sports = AppContainer.filterStore.getFilters().getSports();

            int showId = -1;
            List<Integer> categoryId = new ArrayList<>();
            List<Integer> schoolsId = new ArrayList<>();
            List<Integer> sportId = new ArrayList<>();

            for (UIFilterShow filterShow : shows) {
                if (filterShow.isSelected()) {
                    showId = filterShow.getId();
                    break;
                }
            }

            for (UIFilterCategory category : categories) {
                if (category.isSelected()) {
                    categoryId.add(category.getId());
                }
            }

            for (UIFilterSchool school : schools) {
                if (school.isSelected()) {
                    schoolsId.add(school.getId());
                }
            }

            for (UIFilterSport sport : sports) {
                if (sport.isSelected()) {
                    sportId.add(sport.getId());
                }
            }

        // currentTab is still null during onCreate, so this call refreshes all four rows.
        applyFilters(showId, categoryId, sportId, schoolsId);
    }

    private void applyFilters(int showId, List<Integer> categories, List<Integer> sports, List<Integer> schools) {
        if (currentTab == null) {
            updateShowTitle(showId);
            updateCategoryTitle(categories);
            updateSportTitle(sports);
            updateSchoolTitle(schools);
        } else {
            // Only the row for the tab the dialog edited is refreshed. Choosing a show also swaps
            // in that show's subcategories and resets the category row to "all", because that swap
            // drops the previous category choices.
            switch (currentTab) {
                case SHOWVIDEOS: {
                    updateShowTitle(showId);
                    updateShowSubcategories(showId);
                    // Passing null takes the "all" branch of updateCategoryTitle.
                    updateCategoryTitle(null);
                    break;
                }
                case CATEGORIES: {
                    updateCategoryTitle(categories);
                    break;
                }
                case SCHOOLS: {
                    updateSchoolTitle(schools);
                    break;
                }
                case SPORTS: {
                    updateSportTitle(sports);
                    break;
                }
                default:
                    break;
            }
        }
    }

    // Replaces the category list with the selected show's subcategories
    private void updateShowSubcategories(int showId){
        // With no show chosen, the category list becomes empty rather than keeping the previous
        // show's subcategories.
        if(showId == -1){
            AppContainer.filterStore.getFilters().setCategories(new ArrayList<UIFilterCategory>());
            return;
        }
        List<UIFilterShow> shows = AppContainer.filterStore.getFilters().getShows();
        if (shows != null && shows.size() > 0) {
            for(UIFilterShow show : shows){
                if(showId == show.getId()){
                    // Selection flags are cleared on the outgoing category list before it is
                    // replaced.
                    clearCategorySelections();
                    List<UIFilterCategory> categories = show.getSubCategories();
                    // A show without subcategories stores an empty list, so this path never writes
                    // null categories to the store.
                    if(categories != null){
                        AppContainer.filterStore.getFilters().setCategories(categories);
                    } else {
                        AppContainer.filterStore.getFilters().setCategories(new ArrayList<UIFilterCategory>());
                    }
                    break;
                }
            }
        }
    }

    private void updateShowTitle(int showId){
        // -1 shows the "all videos" string. Otherwise the title becomes the matching show's name;
        // if no show has that id, the title keeps its earlier text.
        if(showId == -1){
            videosTitle.setText(getString(R.string.FILTER_VIDEOS_ALL));
            videosSubtitle.setText("");
        } else {
            List<UIFilterShow> shows = AppContainer.filterStore.getFilters().getShows();
            if (shows != null && shows.size() > 0) {
                for(UIFilterShow show : shows){
                    if(showId == show.getId()){
                        videosTitle.setText(show.getName());
                        break;
                    }
                }
            }
        }
    }

    private void updateCategoryTitle(List<Integer> categories){
        // The title shows the name of the first selected id only, and the subtitle counts the
        // rest.
        if(categories == null || categories.size() == 0){
            categoriesTitle.setText(getString(R.string.FILTER_CATEGORIES_ALL));
            categoriesSubtitle.setText("");
        } else {
            List<UIFilterCategory> data = AppContainer.filterStore.getFilters().getCategories();
            if (data != null && data.size() > 0) {
                for(UIFilterCategory category : data){
                    // If no category in the store has the first id, the title keeps whatever text
                    // it had before.
                    if(categories.get(0) == category.getId()){
                        categoriesTitle.setText(category.getName());
                        break;
                    }
                }
            }
            // Example: three selected ids give 3 - 1 = 2 and the subtitle " (+ 2 more) "; a single
            // id gives 0 and an empty subtitle.
            int moreCategorySize = categories.size() - 1;
            if(moreCategorySize >= 1) {
                categoriesSubtitle.setText(" (+ " + moreCategorySize + " more) ");
            } else {
                categoriesSubtitle.setText("");
            }
        }
    }

    private void updateSchoolTitle(List<Integer> schools){
        // Works like updateCategoryTitle: "all" for none, the first school's name as title, and
        // the extra count in the subtitle.
        if (schools == null || schools.size() == 0) {
            schoolsTitle.setText(getString(R.string.FILTER_SCHOOLS_ALL));
            schoolsSubtitle.setText("");
        } else {
            List<UIFilterSchool> data = AppContainer.filterStore.getFilters().getSchools();
            if (data != null && data.size() > 0) {
                for (UIFilterSchool filterSchool : data) {
                    if (schools.get(0) == filterSchool.getId()) {
                        schoolsTitle.setText(filterSchool.getName());
                        break;
                    }
                }
            }
            // Example: two schools give 1 and " (+ 1 more) ".
            int moreSchoolSize = schools.size() - 1;
            if(moreSchoolSize >= 1) {
                schoolsSubtitle.setText(" (+ " + moreSchoolSize + " more) ");
            } else {
                schoolsSubtitle.setText("");
            }
        }
    }

    private void updateSportTitle(List<Integer> sports) {
        // Works the same way for sports: the first id names the row and the others are counted in
        // the subtitle.
        if(sports == null || sports.size() == 0) {
            sportsTitle.setText(getString(R.string.FILTER_SPORTS_ALL));
            sportsSubtitle.setText("");
        } else {
            List<UIFilterSport> data = AppContainer.filterStore.getFilters().getSports();
            if (data != null && data.size() > 0) {
                for (UIFilterSport filterSport : data) {
                    if (sports.get(0) == filterSport.getId()) {
                        sportsTitle.setText(filterSport.getName());
                        break;
                    }
                }
            }
            // Example: one sport gives 0, so the subtitle is cleared.
            int moreSportSize = sports.size() - 1;
            if(moreSportSize >= 1) {
                sportsSubtitle.setText(" (+ " + moreSportSize + " more) ");
            } else {
                sportsSubtitle.setText("");
            }
        }
    }

    /**
     * Only the flags on the list currently in the store are reset, and null entries are skipped.
     */
    private void clearCategorySelections(){
        List<UIFilterCategory> data = AppContainer.filterStore.getFilters().getCategories();
        if(data != null){
            for(UIFilterCategory category : data){
                if(category != null){
                    category.setSelected(false);
                }
            }
        }
    }

    // Restores the filter lists saved before editing
    private void restoreFilterSelections(){
        // Each list is restored independently; any snapshot never supplied through setFilterData
        // leaves the store's current list untouched.
        if(showList != null){
            AppContainer.filterStore.getFilters().setShows(showList);
        }
        if(categoryList != null){
            AppContainer.filterStore.getFilters().setCategories(categoryList);
        }
        if(schoolList != null){
            AppContainer.filterStore.getFilters().setSchools(schoolList);
        }
        if(sportList != null) {
            AppContainer.filterStore.getFilters().setSports(sportList);
        }
    }

    /**
     * Stores the given list references as they are, with no copy, for later use by
     * restoreFilterSelections. It must be called before the home button is pressed for a revert to
     * happen.
     */
    public void setFilterData(List<UIFilterShow> showsData,
                              List<UIFilterCategory> categoryList,
                              List<UIFilterSport> sportList,
                              List<UIFilterSchool> schoolList) {
        this.showList = showsData;
        this.categoryList = categoryList;
        this.sportList = sportList;
        this.schoolList = schoolList;
    }

    @Override
    public void onFilterSelected(int showId, List<Integer> categoryId, List<Integer> sportId, List<Integer> schoolsId) {
        // Uses the same path as the initial load, but currentTab is set by now, so only the row of
        // the edited tab changes.
        applyFilters(showId, categoryId, sportId, schoolsId);
    }
}
