/*
 * Creation shows any game passed in at once through refreshGame, then reloads it by SEO name
 * through GameLoader. The first success goes to bindGame and from there to the subclass's
 * showGame. refreshGame and GameManager keep currentGame in step, and the header, the tabs, the
 * access requests and the returned access items all read it. The player's sign-in callbacks open
 * AdobePassActivity or BTNPlusActivity for a result, with an AccessRequest for currentGame.
 * onActivityResult turns the answer into an AccessItem and passes it to onAccessResult.
 */
package com.garlavo.btn2go.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.AccessRequest;
import com.garlavo.btn2go.application.access.ActivityResultDispatcher;
import com.garlavo.btn2go.application.nlservices.request.BTNGameDetailRequest;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.dao.converter.GameConverter;
import com.garlavo.btn2go.player.VideoPlayerController;
import com.garlavo.btn2go.ui.fragment.GameHeadLinesFragment;
import com.garlavo.btn2go.ui.fragment.GameSocialFragment;
import com.garlavo.btn2go.ui.fragment.GameStatsFragment;
import com.garlavo.btn2go.ui.fragment.GameVideosFragment;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.library.network.error.NetworkError;
import com.garlavo.services.NLSException;
import com.garlavo.toolkit.core.task.ManagedTask;

/**
 * A game's detail screen: the game (passed as GAME_ITEM, or loaded by its SEO name from a deep
 * link) with its teams, time and state, and tabs for its videos, headlines, tweets and stats.
 * Subclasses decide how it plays (showGame) and what the access screens' results do
 * (onAccessResult); the TV provider sign-in started from the player reloads the game first
 * (resumeAfterLogin).
 */
public abstract class GameBaseActivity extends BTNBaseActivity implements VideoPlayerController.Callback {

    /**
     * Key for the game in the intent and in each tab fragment's arguments.
     */
    public static final String EXTRA_GAME_ITEM = "com.garlavo.btn.intent.extra.GAME_ITEM";

    protected UIGame currentGame;
    protected String schoolName;
    /**
     * Set when the TV provider sign-in starts from the player, for subclasses to read.
     */
    protected boolean resumeAfterLogin;
    /**
     * The loader and the manager are inner classes, so they use this screen's task host and write
     * its currentGame.
     */
    protected final GameLoader gameLoader = new GameLoader();
    protected final GameManager gameManager = new GameManager();

    private TextView titleView;
    private TextView timeView;
    private TextView scoreView;
    private ViewGroup tabs;

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);
        setContentView(R.layout.b2app_activity_game_detail);
        titleView = (TextView) findViewById(R.id.b2app_game_title);
        timeView = (TextView) findViewById(R.id.b2app_game_time);
        scoreView = (TextView) findViewById(R.id.b2app_game_score);
        tabs = (ViewGroup) findViewById(R.id.b2app_game_tabs);
        // The phone game screen (GameDetailActivity) shows the access panel in place of the inline
        // player. Every other subclass shows the player and hides the panel.
        findViewById(R.id.player_content).setVisibility(this instanceof GameDetailActivity ? View.GONE : View.VISIBLE);
        findViewById(R.id.access_panel).setVisibility(this instanceof GameDetailActivity ? View.VISIBLE : View.GONE);
        schoolName = getIntent().getStringExtra("com.garlavo.btn.intent.extra.ARGUMENTS_GAME_SCHOOL_NAME");
        UIGame game = (UIGame) getIntent().getSerializableExtra(EXTRA_GAME_ITEM);
        // A passed game supplies its SEO name; otherwise the deep link's SEO name is used.
        String seoName = game != null ? game.getSeoName() : getIntent().getStringExtra("com.garlavo.btn.intent.extra.EXTRA_DEEPLINK_SEONAME");
        // A passed game shows at once, without playing, while the fresh copy loads.
        if (game != null) {
            refreshGame(game);
        }
        // No game and no deep link name leaves nothing to load, so the screen closes.
        if (seoName == null) {
            finish();
            return;
        }
        // The game is reloaded even when one was passed, and the request carries the signed-in
        // provider's id.
        gameLoader.load(new FirstLoadCallback(), seoName);
    }

    /**
     * Shows a newly loaded version of the game (header and tabs), without playing it.
     */
    protected void refreshGame(UIGame game) {
        currentGame = game;
        gameManager.setGame(game);
        bindHeader(game);
        // Tabs are built for the first game only. Later refreshes keep them, and an open tab picks
        // up the new game only when it is next tapped.
        if (tabs.getChildCount() == 0) {
            buildTabs();
        }
    }

    /**
     * Shows the game and, unless something plays already, lets the subclass play it.
     */
    protected void bindGame(UIGame game, boolean playing) {
        refreshGame(game);
        // With playing true, showGame is skipped, so the header updates without restarting
        // playback.
        if (!playing) {
            showGame(game);
        }
    }

    protected abstract void onAccessResult(AccessItem item);

    protected abstract void showGame(UIGame game);

    protected abstract void reloadGame();

    @Override
    public void onProviderSignIn() {
        resumeAfterLogin = true;
        Intent intent = new Intent(this, AdobePassActivity.class);
        // The request names the game, so AdobePassActivity authorizes that game's resource rather
        // than only signing in.
        intent.putExtra(ActivityResultDispatcher.EXTRA_ACCESS_REQUEST, AccessRequest.create(currentGame));
        startActivityForResult(intent, ActivityResultDispatcher.REQUEST_MVPD);
    }

    @Override
    public void onPlusSignIn() {
        Intent intent = new Intent(this, BTNPlusActivity.class);
        intent.putExtra(ActivityResultDispatcher.EXTRA_ACCESS_REQUEST, AccessRequest.create(currentGame));
        startActivityForResult(intent, ActivityResultDispatcher.REQUEST_PLUS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccessItem item = ActivityResultDispatcher.toAccessItem(requestCode, resultCode, data);
        if (item != null) {
            // An item that comes back without content is tied to the game shown before the
            // subclass sees it.
            if (item.getContent() == null) {
                item.setContent(currentGame);
            }
            onAccessResult(item);
        }
    }

    private void bindHeader(UIGame game) {
        // Games show the away and home names; other events show their event name.
        titleView.setText(game.isGame() ? game.getAwayHomeName() : game.getEventName());
        timeView.setText(game.getDate() == null ? "" : game.getGameTime(true));
        // The score shows only when the game needs one and both teams have a score. It reads home
        // then away, so home 3 and away 1 give "3 - 1". Otherwise the view is cleared.
        boolean scores = game.isNeedScore() && game.getAwayTeam() != null && game.getHomeTeam() != null
                && game.getAwayTeam().getScore() != null && game.getHomeTeam().getScore() != null;
        scoreView.setText(scores ? game.getHomeTeam().getScore() + " - " + game.getAwayTeam().getScore() : "");
    }

    private void buildTabs() {
        // The order of titles fixes the index showTab gets: 0 videos, 1 headlines, 2 social, 3
        // stats.
        String[] titles = {getString(R.string.b2app_tab_videos), getString(R.string.b2app_tab_headlines),
                getString(R.string.b2app_tab_social), getString(R.string.b2app_tab_stats)};
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            Button tab = new Button(this);
            tab.setText(titles[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            // Zero width with weight 1 makes the four buttons share the row equally.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // The videos tab opens first.
        showTab(0);
    }

    private void showTab(int index) {
        // Each call builds a new fragment that holds currentGame as of that moment. Any index
        // outside 1 to 3 falls to the videos tab.
        Fragment fragment;
        switch (index) {
            case 1:
                fragment = new GameHeadLinesFragment();
                break;
            case 2:
                fragment = new GameSocialFragment();
                break;
            case 3:
                fragment = new GameStatsFragment();
                break;
            default:
                fragment = new GameVideosFragment();
                break;
        }
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_GAME_ITEM, currentGame);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the swap run even after the screen's state is saved, at the
        // cost of that change not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.b2app_game_tab_content, fragment).commitAllowingStateLoss();
    }

    /**
     * The game shown: the one the tabs and the access flows act on.
     */
    protected class GameManager {

        private UIGame game;

        public void setGame(UIGame game) {
            this.game = game;
            // Also sets the screen's currentGame, so the two match after every set.
            currentGame = game;
        }

        public UIGame getGame() {
            return game;
        }
    }

    /**
     * Loads a game by its SEO name (/game/<seo>, with the TV provider the user is signed in with).
     */
    protected class GameLoader {

        public void load(final ResultCallback<UIGame> callback, final String seoName) {
            new ManagedTask<UIGame>(getTaskHost()) {
                @Override
                protected boolean onPreExecute(boolean silent) {
                    // The callback hears the start along with the task's silent flag.
                    callback.onStart(new RequestResult(silent));
                    return true;
                }

                @Override
                protected UIGame doInBackground() {
                    BTNGameDetailRequest request = new BTNGameDetailRequest(seoName);
                    // The id of the provider the user is signed in with goes with the request.
                    request.setMvpdId(AppContainer.ApiManager.getInstance().getMvpdId());
                    try {
                        return GameConverter.convert(AppContainer.ApiManager.getInstance().execute(request));
                    } catch (NLSException e) {
                        // Service errors are rethrown as unchecked exceptions from the background
                        // step.
                        throw new IllegalStateException(e);
                    }
                }

                @Override
                protected void onPostExecute(UIGame game, boolean late) {
                    callback.onSuccess(game, new RequestResult(late));
                }

                @Override
                protected void onError(NetworkError error, boolean late) {
                    // Any network error reaches the caller as a connection error, with the late
                    // flag passed on.
                    callback.onFailure(new RequestResult(late, RequestResult.ErrorType.CONNECTION_ERROR));
                }
            }.execute();
        }
    }

    /**
     * Only success is handled here. The first load binds the game with playing false, so the
     * subclass's showGame runs on it.
     */
    private class FirstLoadCallback implements ResultCallback<UIGame> {

        @Override
        public void onSuccess(UIGame game, RequestResult result) {
            bindGame(game, false);
        }
    }
}
