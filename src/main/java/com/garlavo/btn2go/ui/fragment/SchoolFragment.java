/*
 * A school page with three tab radio buttons: GAMES, VIDEOS and HEADLINES. onActivityCreated reads
 * the team and menu id from an optional MenuIdExtra argument, finds the RadioGroup and then adds
 * the buttons, each with its own listener class. It checks GAMES last, which fires that button's
 * listener. The child page held in currentFragment is used by isReady for video-player state and
 * is removed in onDestroyView. loadData additionally notifies the app EventBus.
 */
package com.garlavo.btn2go.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garlavo.ad.freewheel.AdParams;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.menu.MenuIdExtra;
import com.garlavo.btn2go.bean.UITeam;
import com.garlavo.btn2go.player.VideoPlayerController;
import com.garlavo.btn2go.ui.callback.AdHost;
import com.garlavo.btn2go.ui.widget.LoadingLayout;
import com.garlavo.btn2go.util.AdHelper;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.model.ConfigModel.VideoItem;

public class SchoolFragment extends BTNBaseContentFragment<LoadingLayout> {

    private RadioGroup tabGroup;

    /**
     * The child fragment of the active tab; isReady and onDestroyView both allow it to be null.
     */
    Fragment currentFragment;
    UITeam team;
    /**
     * Keeps -1 when there are no arguments or no MenuIdExtra under the expected key.
     */
    int menuId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_school, container, false);
    }

    @Override
    public void loadData() {
        super.loadData();
        com.garlavo.btn2go.event.EventBus.onSchoolLoaded(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args =getArguments();
        if(args!=null){
            // The key must match the one the caller used; when the extra is absent, team stays
            // null and menuId stays -1.
            MenuIdExtra menuIdExtra =(MenuIdExtra) args.getSerializable("com.garlavo.neuvideo.intent.extra.MENU_ID");
            if(menuIdExtra!=null) {
                team = menuIdExtra.getTeam();
                menuId = Integer.valueOf(menuIdExtra.getMenuId());
            }
        }
        // initTabs must run first, because ensureViews adds its buttons to the tabGroup it sets.
        initTabs(getView());
        ensureViews();
    }

    @Override
    public boolean isReady() {
        // While the child video player is fullscreen, the page reports ready whatever the base
        // state. On tablets, readiness otherwise follows closePlayerPanel().
        if (currentFragment != null && currentFragment instanceof ShowVideosFragmentBase) {
            ShowVideosFragmentBase fragment = (ShowVideosFragmentBase) currentFragment;
            VideoPlayerController playerController = fragment.getVideoPlayer();
            if (playerController != null) {
                if (playerController.isFullScreen())
                    return true;
                if (fragment instanceof ShowVideosFragmentTablet)
                    return ((ShowVideosFragmentTablet)fragment).closePlayerPanel();
            }
        }
        return super.isReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The child is removed only while the activity stays alive. commitAllowingStateLoss lets
        // the removal go through even after the activity's state has been saved.
        if(!getActivity().isFinishing()) {
            if (currentFragment != null && currentFragment.isAdded())
                getFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
        }
    }

    private void initTabs(View root) {
        tabGroup = (RadioGroup) root.findViewById(R.id.option_tabs);
    }

    private void ensureViews() {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // Inflated with tabGroup as the parent for layout params but not attached, then added
        // explicitly in order.
        RadioButton gamesButton = (RadioButton) layoutInflater.inflate(R.layout.item_school_radio_btn, tabGroup, false);
        gamesButton.setText("GAMES");
        gamesButton.setOnCheckedChangeListener(new SchoolGamesTabListener(this));
        tabGroup.addView(gamesButton);

        RadioButton videosButton = (RadioButton) layoutInflater.inflate(R.layout.item_school_radio_btn, tabGroup, false);
        videosButton.setText("VIDEOS");
        videosButton.setOnCheckedChangeListener(new SchoolVideosTabListener(this));
        tabGroup.addView(videosButton);

        RadioButton headlinesButton = (RadioButton) layoutInflater.inflate(R.layout.item_school_radio_btn, tabGroup, false);
        headlinesButton.setText("HEADLINES");
        headlinesButton.setOnCheckedChangeListener(new SchoolHeadlinesTabListener(this));
        tabGroup.addView(headlinesButton);

        // Checked only after all three buttons are in the group, so the GAMES listener runs with
        // the full tab set present.
        gamesButton.setChecked(true);
    }

    /**
     * Resolves the VideoItem by id and builds ad params with the team's SEO name, so team must
     * have come from a MenuIdExtra. Nothing is shown unless the hosting activity implements
     * AdHost.
     */
    private void playVideo(String vid) {
        VideoItem item = AppConfig.ShareUrlBuilder.getVideoItem(vid);
        AdParams adParams = AdHelper.createAdParams(getActivity(), item, team.getSeoName());
        if (getActivity() instanceof AdHost) {
            ((AdHost) getActivity()).showAd(adParams);
        }
    }
}
