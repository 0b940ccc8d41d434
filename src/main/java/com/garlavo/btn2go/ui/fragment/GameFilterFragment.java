/*
 * Lets the user pick one school or one sport from a single-choice list in a dialog and reports the
 * pick to a GameScheduleManager.FilterListener. onActivityCreated first wires the views and then
 * reads the arguments: team and sport lists, preselected indexes, the filter type and a
 * from-school flag. Checking a radio button there notifies SchoolsCheckListener or
 * SportsCheckListener, which hold this fragment; showSchools and showSports rebuild FilterAdapter
 * from city or sport names. The confirm button sends the choice to the listener in a tablet or
 * phone form, and every click on either button closes the dialog.
 */
package com.garlavo.btn2go.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.manager.GameScheduleManager;
import com.garlavo.btn2go.bean.UISport;
import com.garlavo.btn2go.bean.UITeam;
import com.garlavo.btn2go.util.DeviceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameFilterFragment extends BTNBaseDialogFragment implements View.OnClickListener {
    private RadioGroup filterGroup;
    private RadioButton schoolsRadio;
    private RadioButton sportsRadio;
    private ListView filterList;
    private View cancelButton;
    private View sureButton;
    /**
     * Read by FilterAdapter.getView and onClick; readArguments does not assign it.
     */
    GamesFragment.FilterType filterType;
    private List<UISport> sports;
    private List<UITeam> teams;
    private boolean fromSchool;
    private FilterAdapter filterAdapter;
    private GameScheduleManager.FilterListener filterListener;
    /**
     * Preselected positions from the arguments; showSchools and showSports copy one of them into
     * selectedIndex, the value the phone path reports.
     */
    int selectedSchool = 0;
    int selectedSport = 0;
    int selectedIndex = 0;

    public void setFilterListener(GameScheduleManager.FilterListener l){
        filterListener = l;
    }

    @Override
    public void onCreate(Bundle saved){
        super.onCreate(saved);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_game_filter, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle saved){
        super.onActivityCreated(saved);
        initViews();
        // initViews must come first: readArguments changes the radio buttons and group it finds.
        readArguments();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if(args != null){
            String type = args.getString("com.garlavo.btn.intent.extra.ARGUMENTS_GAMES_FILTER_TYPE");
            Serializable teamList = args.getSerializable("com.garlavo.btn.intent.extra.ARGUMENTS_GAMES_FILTER_SCHOOL");
            fromSchool = args.getBoolean("com.garlavo.btn.intent.extra.ARGUMENTS_FROM_SCHOOL_GAME_FILTER", false);
            if(teamList != null){
                teams = (List<UITeam>) teamList;
            }
            Serializable sportList = args.getSerializable("com.garlavo.btn.intent.extra.ARGUMENTS_GAMES_FILTER_SPORT");
            if(sportList != null){
                sports = (List<UISport>) sportList;
            }

            // getInt returns 0 for a missing key, so the first entry is preselected by default.
            selectedSchool = args.getInt("com.garlavo.btn.intent.extra.ARGUMENTS_GAMES_FILTER_SCHOOL_SELECTED");
            selectedSport = args.getInt("com.garlavo.btn.intent.extra.ARGUMENTS_GAMES_FILTER_SPORT_SELECTED");

            // ALL shows the school/sport switcher and starts on schools; SCHOOLS or SPORTS hides
            // it and fixes the choice; any other type leaves both as laid out.
            if(GamesFragment.FilterType.ALL.getValue().equals(type)) {
                filterGroup.setVisibility(View.VISIBLE);
                schoolsRadio.setChecked(true);
            }else if(GamesFragment.FilterType.SCHOOLS.getValue().equals(type)){
                schoolsRadio.setChecked(true);
                filterGroup.setVisibility(View.GONE);
            }else if(GamesFragment.FilterType.SPORTS.getValue().equals(type)){
                sportsRadio.setChecked(true);
                filterGroup.setVisibility(View.GONE);
            }

            // Applied after the type, so fromSchool always ends on sports with the schools option
            // hidden, whatever the type chose.
            if(fromSchool) {
                schoolsRadio.setVisibility(View.GONE);
                sportsRadio.setChecked(true);
            }else {
                schoolsRadio.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews() {
        View rootView = getView();
        filterGroup = ((RadioGroup)rootView.findViewById(R.id.comp_game_filter_choice));
        schoolsRadio = (RadioButton)rootView.findViewById(R.id.comp_game_filter_sch);
        sportsRadio = (RadioButton)rootView.findViewById(R.id.comp_game_filter_spo);

        // A transparent button drawable hides the radio circles, so the buttons show only their
        // labels and backgrounds.
        schoolsRadio.setButtonDrawable(android.R.color.transparent);
        sportsRadio.setButtonDrawable(android.R.color.transparent);

        // Attached before readArguments checks a button, so that initial check reaches these
        // listeners when it changes the state.
        schoolsRadio.setOnCheckedChangeListener(new SchoolsCheckListener(this));
        sportsRadio.setOnCheckedChangeListener(new SportsCheckListener(this));

        filterList = (ListView)rootView.findViewById(R.id.comp_game_filter_list);
        filterList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        cancelButton = rootView.findViewById(R.id.comp_game_filter_cancel);
        cancelButton.setOnClickListener(this);

        sureButton = rootView.findViewById(R.id.comp_game_filter_sure);
        sureButton.setOnClickListener(this);
    }

    /**
     * Null entries are skipped, so names can sit at lower positions than in sports: [A, null, B]
     * lists A and B at 0 and 1, and selectedSport is matched against those list positions.
     */
    protected void showSports() {
        List<String> sportNames = new ArrayList<>();
        if(sports == null) sports = new ArrayList<>();
        for(UISport s : sports){
            if(s != null) {
                sportNames.add(s.getName());
            }
        }
        selectedIndex = selectedSport;
        filterAdapter = new FilterAdapter(sportNames);
        if(filterList != null){
            filterList.setAdapter(filterAdapter);
        }
        // A fresh adapter is set each time, so the list shows only the current kind of item.
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as showSports, but lists each team's city and starts at selectedSchool; a null
     * teams list becomes empty.
     */
    protected void showSchools(){
        List<String> schoolNames = new ArrayList<>();
        if(teams == null) teams = new ArrayList<>();

        for(UITeam t : teams){
            if(t != null) {
                schoolNames.add(t.getCity());
            }
        }
        selectedIndex = selectedSchool;
        filterAdapter = new FilterAdapter(schoolNames);
        if(filterList != null){
            filterList.setAdapter(filterAdapter);
        }

        filterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v){
        // Only the confirm button notifies the listener; cancel falls to default and only
        // dismisses.
        switch (v.getId()){
            case R.id.comp_game_filter_sure:
                if(filterListener != null){
                    // Tablets receive both stored indexes; other devices receive the current
                    // filter type and selectedIndex.
                    if(DeviceUtils.isTablet(getActivity())) {
                        filterListener.setFilterIds(selectedSchool, selectedSport);
                    }else {
                        filterListener.onFilterChanged(filterType, selectedIndex);
                    }
                }
                break;
            default:
        }
        dismiss();
    }

    class FilterAdapter extends BaseAdapter{

        private List<String> items;

        public FilterAdapter(List<String> items){
            this.items = items;
        }

        /**
         * Gives the enclosing fragment to code that holds only the adapter.
         */
        GameFilterFragment getFragment() {
            return GameFilterFragment.this;
        }

        @Override
        public int getCount() {
            // A null list yields no rows rather than failing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemName(position);
        }

        public String getItemName(int position){
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FilterItemHolder holder = null;
            // New views get a holder stored in the tag; recycled views reuse theirs, so
            // findViewById runs once per view.
            if(convertView == null){
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_game_filter, parent, false);
                holder = new FilterItemHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (FilterItemHolder) convertView.getTag();
            }
            String name = null;
            // Each row is checked against the stored index for its type; a type other than SCHOOLS
            // or SPORTS binds nothing, so a recycled row keeps its previous text and state.
            switch (filterType){
                case SCHOOLS:
                    name = getItemName(position);
                    holder.bind(name, position, selectedSchool);
                    break;
                case SPORTS:
                    name = getItemName(position);
                    holder.bind(name, position, selectedSport);
                    break;
            }
            // A new click listener carrying this position replaces any the recycled view had.
            convertView.setOnClickListener(new ItemClickListener(this, position));
            return convertView;
        }
    }

    private class FilterItemHolder{
        private TextView nameText;
        private RadioButton radioButton;

        public FilterItemHolder(View itemView){
            nameText = (TextView)itemView.findViewById(R.id.item_game_filter_name);
            radioButton = (RadioButton)itemView.findViewById(R.id.item_game_filter_radio_btn);
        }

        /**
         * Exactly one row is checked: the one whose position equals the given index, or none if
         * the index is past the end.
         */
        private void bind(String name, int position, int selectedIndex) {
            nameText.setText(name);
            if(position != selectedIndex){
                radioButton.setChecked(false);
            }else {
                radioButton.setChecked(true);
            }
        }
    }
}
