/*
 * Shows a game's stats page in a child BrowserFragment when stats are enabled in the preferences
 * and the game has a stats URL; otherwise it shows a text view. The URL is read in onCreate and
 * the choice is made in onActivityCreated, once the view exists.
 */
package com.garlavo.btn2go.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.util.PreferenceUtils;

public class GameStatsFragment extends BTNBaseFragment {

    private String statsUrl;

    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UIGame game = (UIGame) getArguments().getSerializable("com.garlavo.btn.intent.extra.GAME_ITEM");
        // statsUrl stays null when no game was passed, and the later isEmpty check treats that as
        // having no stats.
        if (game != null) {
            statsUrl = game.getStatsUrl();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_stats, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        emptyView = (TextView) getView().findViewById(R.id.stats_empty);

        if (PreferenceUtils.isStatsEnabled(getActivity())) {
            // When stats are enabled but the URL is empty, neither branch changes the empty view,
            // so it keeps the visibility set in the layout.
            if (!TextUtils.isEmpty(statsUrl)) {
                emptyView.setVisibility(View.GONE);

                // The child manager ties the browser to this fragment's lifecycle. replace keeps
                // at most one fragment in the container.
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                BrowserFragment.BrowserConfig config = new BrowserFragment.BrowserConfig();
                config.url = statsUrl;

                ft.replace(R.id.fragment_content, BrowserFragment.newInstance(config));
                ft.commit();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
