/*
 * Tablet game-detail screen that plays video inline through an embedded VideoPlayerController with
 * a ScheduleFW ad view. The controller is created on create and paused and released on destroy.
 * showGame routes by access type: free games play at once. MVPD games open the access activity
 * only when the account reports a login, and otherwise show a player prompt. PLUS games either
 * play or prompt for upgrade or sign-in. onAccessResult handles access outcomes. Every play path
 * first passes handleGameState, which writes a status into the player for upcoming, unavailable or
 * pending games. TabletGameLoadCallback drives reloads and shows loading only while nothing plays.
 */
package com.garlavo.btn2go.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.AccessRequest;
import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.freewheel.ScheduleFW;
import com.garlavo.btn2go.freewheel.SsidResolver;
import com.garlavo.btn2go.player.VideoPlayerController;
import com.garlavo.engine.application.manager.AppConfig.ShareUrlBuilder;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.engine.ui.callback.RequestResult;

public class GameDetailActivityTablet extends GameBaseActivity {

    /**
     * Set in superOnCreate. Most methods here call it without a null check, while superOnDestroy
     * and the load callback test for null.
     */
    private VideoPlayerController playerManager;
    private ScheduleFW adPlayer;


    /**
     * {@inheritDoc}
     */
    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);

        playerManager = new VideoPlayerController(this, getTaskHost(), getSupportFragmentManager(),
                findViewById(R.id.player_content), false);
        playerManager.setCallback(this);
        adPlayer = (ScheduleFW)findViewById(R.id.tc_video_player_ad);
        playerManager.setAdvertisement(adPlayer);
        // The ad view is attached to the controller and bound to this activity here, during
        // creation.
        SsidResolver.bind(adPlayer, this);

        hideClosedButton();
    }

    @Override
    public void superOnDestroy() {
        super.superOnDestroy();
        // The controller is paused before it is released.
        if(playerManager != null) {
            playerManager.onPause();
            playerManager.release();
        }
    }
    private void hideClosedButton(){
        View closedBtn = findViewById(R.id.closedBtn);
        // The close button is optional in the layout, so a missing view is ignored.
        if(closedBtn != null) closedBtn.setVisibility(View.GONE);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAccessResult(AccessItem item) {
        UIGame game = (UIGame) item.getContent();
        playerManager.setGame(game);
        switch (item.getAccessType()){
            case FREE:
                if(!handleGameState(game)) {
                    playerManager.play(game.generatePPT(this), game);
                }
            break;
            case MVPD:
                if(item.isGranted()) {
                    if(resumeAfterLogin) {
                        reloadGame();
                        resumeAfterLogin = false;
                        break;
                    }
                    if (game.isBlackout()) {
                        // Blackout and denied access appear as messages inside the player, not as
                        // dialogs or toasts as on phones.
                        playerManager.showMessage(ShareUrlBuilder.getConfig("mvpdGameBlackoutDesc"));
                    } else {
                        if(!handleGameState(game)) {
                        // The MVPD play token uses the access item's resource id and token, while
                        // free games build it from the game alone.
                        playerManager.play(game.generatePPT(this, item.getResourceId(), item.getToken()), game);
                        }
                    }
                } else {
                    playerManager.showMessage(getString(R.string.GAME_NO_ACCESS));
                }
                break;
            case PLUS:
                // A PLUS result reloads the game, and TabletGameLoadCallback then passes the fresh
                // game to bindGame.
                gameLoader.load(new TabletGameLoadCallback(), game.getSeoName());
                break;

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void showGame(UIGame game) {
        playerManager.setGame(game);
        switch (game.getAccessType()){
            case FREE:

                if(!handleGameState(game)) {
                    playerManager.play(game.generatePPT(this), game);
                }
                break;
            case MVPD:
                // Only an account that reports a login goes straight to the access activity with
                // request code 10. Others see the player's access prompt.
                if(ThinAdobePassAccount.getInstance().isLogin()){
                    Intent mAdobeIntent = new Intent(this, AdobePassActivity.class);
                    mAdobeIntent.putExtra("com.garlavo.btn.intent.extra.EXTRA_ACCESS_REQUEST", AccessRequest.create(game));
                    startActivityForResult(mAdobeIntent, 10);
                }else {
                    playerManager.showAccessPrompt();
                }
                break;
            case PLUS:
                // A game with access plays after the state check. Without access, logged-in users
                // get the upgrade prompt and others get the sign-in prompt.
                if(!game.isNoAccess()) {
                   if(!handleGameState(game)) {
                    playerManager.play(game.generatePPT(this), game);
                   }
                }else{
                    if(AppContainer.ApiManager.getInstance().isLoggedIn()){
                        playerManager.showUpgradePrompt();
                    }else{
                        playerManager.showSignInPrompt();
                    }
                }
                break;
        }
    }


    /**
     * Same state rule as on phones, but the message is written into the player. It returns true
     * when a status was shown, which suppresses play.
     */
    private boolean handleGameState(UIGame game) {
        boolean handled = true;
        switch (game.getGameState()) {
            case UPCOMING:
                showNotStarted();
                break;
            case UNAVAILABLE:
            case PENDING:
                showUnavailable();
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }



    private void showNotStarted(){
        playerManager.showStatus(getString(R.string.GAME_NOT_STARTED),
                getString(R.string.GAME_NOT_STARTED_DESC),
                getString(R.string.GAME_CHECK_BACK));
    }

    private void showUnavailable(){
        // GAME_NOT_AVAILABLE is formatted with the blackout stations. For example, empty stations
        // fall back to the default TV partner text. Empty notes are passed as null.
        playerManager.showStatus(String.format(getString(R.string.GAME_NOT_AVAILABLE),
                        TextUtils.isEmpty(currentGame.getBlackoutStations()) ?
                                getString(R.string.GAME_DEFAULT_TV_PARTNER) : currentGame.getBlackoutStations()),
                getString(R.string.GAME_REPLAY_SOON),
                TextUtils.isEmpty(currentGame.getNotes()) ? null : currentGame.getNotes());
    }

    @Override
    public void onBackPressed(){
        // The player gets Back first, and the activity only handles it when the player reports it
        // was not consumed.
        if (!playerManager.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void reloadGame() {
        gameLoader.load(new TabletGameLoadCallback(), currentGame.getSeoName());
    }

    private class TabletGameLoadCallback implements ResultCallback<UIGame> {

        @Override
        public void onStart(RequestResult status) {
            // The loading view is toggled only while nothing plays, so a reload during playback
            // does not cover the video.
            if (playerManager != null && !playerManager.isPlaying()) {
                playerManager.showLoading();
            }
        }

        @Override
        public void onResult(UIGame result, RequestResult status) {
            if (playerManager != null && !playerManager.isPlaying()) {
                playerManager.hideLoading();
            }
            // bindGame is told whether playback is running, and false is passed when no controller
            // exists.
            bindGame(result, playerManager != null ? playerManager.isPlaying() : false);

        }

        @Override
        public void onError(RequestResult status) {
            if (playerManager != null && !playerManager.isPlaying()) {
                playerManager.hideLoading();
            }
        }
    }
}
