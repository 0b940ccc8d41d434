/*
 * Shows headline lists for the two teams of a game, one tab per team, with the chosen team's list
 * in a child fragment. onCreate takes the away and home teams from the game argument only when it
 * is a real game; onViewCreated then either shows an empty message or labels the tabs and attaches
 * their listeners. onActivityCreated checks a starting tab, and the tab listeners call
 * showTeamHeadlines to swap in a HeadLinesFragment for that team. Picks in that list arrive
 * through onHeadLineSelected, which opens a detail screen.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.bean.UIHeadLine;
import com.garlavo.btn2go.bean.UITeam;
import com.garlavo.btn2go.ui.activity.HeadLinesDetailActivity;

import java.util.Locale;

public class GameHeadLinesFragment extends BTNBaseFragment implements HeadLinesFragment.HeadLineSelectionListener{
    private RelativeLayout tabsLayout;
    private RadioGroup tabGroup;
    private RadioButton awayTab;
    private RadioButton homeTab;
    private TextView emptyView;
    private FrameLayout contentFrame;

    UITeam awayTeam;
    UITeam homeTeam;

    @Override
    public void onCreate(Bundle saved){
        super.onCreate(saved);
        // The arguments bundle is required; a missing game, or one that is not a game, leaves both
        // teams null and leads to the empty message.
        UIGame game = (UIGame) getArguments().getSerializable("com.garlavo.btn.intent.extra.GAME_ITEM");
        if(game != null && game.isGame()){
            awayTeam = game.getAwayTeam();
            homeTeam = game.getHomeTeam();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_game_headlines, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        tabsLayout = (RelativeLayout) view.findViewById(R.id.header_tabs);
        tabGroup = (RadioGroup) view.findViewById(R.id.headlines_tab_group);
        emptyView = (TextView) view.findViewById(R.id.game_headline_empty);
        contentFrame = (FrameLayout) view.findViewById(R.id.frame_content);

        // Tabs and content appear when at least one team exists; a tab is labelled and wired only
        // for a non-null team.
        if(awayTeam == null && homeTeam == null){
            //show empty message
            tabsLayout.setVisibility(View.GONE);
            contentFrame.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            tabsLayout.setVisibility(View.VISIBLE);
            contentFrame.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if(awayTeam != null){
                awayTab = (RadioButton) tabGroup.findViewById(R.id.away_tab);
                awayTab.setText(awayTeam.getName());
                awayTab.setOnCheckedChangeListener(new AwayTabCheckedListener(this));
            }

            if(homeTeam != null){
                homeTab = (RadioButton) tabGroup.findViewById(R.id.home_tab);
                homeTab.setText(homeTeam.getName());
                homeTab.setOnCheckedChangeListener(new HomeTabCheckedListener(this));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle saved){
        super.onActivityCreated(saved);
        // onViewCreated has already attached the tab listeners, so if this check changes the state
        // it fires the listener of the checked tab.
        if(awayTeam == null && homeTeam != null){
            // Home starts checked only when there is no away team; in every other case away does,
            // even when neither tab is wired.
            tabGroup.check(R.id.home_tab);
        }else{
            tabGroup.check(R.id.away_tab);
        }
    }

    // called by the tab listeners
    void showTeamHeadlines(UITeam team){
        // A null team does nothing; otherwise the team's headlines replace whatever is in the
        // content frame.
        if(team != null){
            String name = team.getSeoName();
            // Without an SEO name, the display name loses its spaces, then is lowercased with the
            // US locale: Red Hawks becomes redhawks.
            if(TextUtils.isEmpty(name)) {
                name = team.getName().replace(" ","");
            }
            Fragment fragment = new HeadLinesFragment();
            Bundle args = new Bundle();
            args.putString("com.garlavo.btn.intent.extra.NEWS_SCHOOL_NAME", name.toLowerCase(Locale.US));
            args.putBoolean("com.garlavo.btn.intent.extra.NEWS_IS_GAME_HEADLINES", true);
            fragment.setArguments(args);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Managed by the child fragment manager, so it belongs to this fragment and replaces
            // any earlier team's list.
            ft.replace(R.id.frame_content,fragment);
            ft.commit();
        }
    }

    @Override
    public void onHeadLineSelected(UIHeadLine selected){
        // The chosen headline goes to HeadLinesDetailActivity as its browser config extra.
        Intent detail = new Intent(getActivity(), HeadLinesDetailActivity.class);
        detail.putExtra("com.garlavo.btn.intent.extra.EXTRA_BROWSER_CONFIG", selected);
        startActivity(detail);
    }
}
