/*
 * Phone game-detail screen that starts playback in a separate player activity. openGame routes by
 * the current game's access type. Free games play at once, and MVPD games open an access activity
 * for result. PLUS games reload when an API login exists and otherwise open BTNPlusActivity for
 * result. Access outcomes come back through onAccessResult, which first stores the game in
 * gameManager. Every playback start goes through startPlayer, which shows a dialog instead for
 * upcoming, unavailable or pending games. GameLoadCallback locks the access panel during a load
 * and, for PLUS, plays the refreshed game or opens the purchase flow.
 */
package com.garlavo.btn2go.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.AccessRequest;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.engine.application.manager.AppConfig.ShareUrlBuilder;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.dialog.DialogManager;

public class GameDetailActivity extends GameBaseActivity {


    /**
     * These three views are switched together by GameLoadCallback's showLoading and hideLoading.
     * They are looked up in superOnCreate, before any load can start.
     */
    private ViewGroup accessPanel;
    private ViewGroup accessButtons;
    private ProgressBar accessLoading;
    /**
     * {@inheritDoc}
     */
    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);

        accessPanel = (ViewGroup) findViewById(R.id.access_panel);
        accessButtons = (ViewGroup) findViewById(R.id.access_buttons);
        accessLoading = (ProgressBar) findViewById(R.id.access_loading);


        accessPanel.setOnClickListener(new AccessPanelClickListener(this));
    }

    /**
     * For MVPD, the access request built from currentGame goes in the intent. The check-adobe flag
     * is added only when the account already reports a login and is otherwise absent. The request
     * codes used here are 10 and 12.
     */
    final void openGame(){
        switch (currentGame.getAccessType()){
            case FREE:
                AccessItem item = new AccessItem(AccessibleContent.AccessType.FREE);
                item.setContent(currentGame);
                startPlayer(item);
                break;
            case MVPD:
                Intent mAdobeIntent = new Intent(this, AdobePassActivity.class);
                mAdobeIntent.putExtra("com.garlavo.btn.intent.extra.EXTRA_ACCESS_REQUEST", AccessRequest.create(currentGame));
                if(ThinAdobePassAccount.getInstance().isLogin()){
                    mAdobeIntent.putExtra("com.garlavo.btn.intent.extra.EXTRA_ADOBEPASS_ISCHECKADOBE", true);
                }
                startActivityForResult(mAdobeIntent, 10);
                break;
            case PLUS:
                // A logged-in PLUS user triggers a reload with plusRequested true. The callback
                // then chooses between playing and purchase using the refreshed no-access flag.
                if(AppContainer.ApiManager.getInstance().isLoggedIn()) {
                    gameLoader.load(new GameLoadCallback(true), currentGame.getSeoName());
                }else{
                    startActivityForResult(new Intent(this, BTNPlusActivity.class),
                            12);
                }
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAccessResult(AccessItem item) {
        // The game carried by the access item replaces the one in gameManager before any branch
        // runs.
        UIGame game = (UIGame) item.getContent();
        gameManager.setGame(game);
        switch (item.getAccessType()){
            case FREE:
                startPlayer(item);
                break;
            case MVPD:
                if (item.isGranted()) {
                    // With resumeAfterLogin set, a granted MVPD result only reloads the game and
                    // clears the flag. It skips the blackout check and playback.
                    if (resumeAfterLogin) {
                        reloadGame();
                        resumeAfterLogin = false;
                        break;
                    }
                    // A blacked-out game shows an alert dialog with the configured
                    // "mvpdGameBlackoutDesc" text instead of playing. A denied result only shows a
                    // toast.
                    if (game.isBlackout()) {
                        DialogManager.show(new MessageDialogCreator(this, this,
                                getString(R.string.COMMON_DIALOG_TITLE_ALERT),
                                ShareUrlBuilder.getConfig("mvpdGameBlackoutDesc")));
                    } else {
                        startPlayer(item);
                    }
                } else {
                    Toast.makeText(this, R.string.GAME_NO_ACCESS, Toast.LENGTH_LONG).show();
                }
                break;
            case PLUS:
                gameLoader.load(new GameLoadCallback(true), game.getSeoName());
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void showGame(UIGame game) {
        // On phones, showing a game only stores it. Playback starts only through openGame, an
        // access result or a PLUS load.
        gameManager.setGame(game);
    }


    /**
     * Returns true when a dialog was shown for the state, which stops startPlayer from launching
     * the player. For example, UPCOMING shows the not-started dialog and returns true, while any
     * other state outside the three listed returns false.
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



    private void showNotStarted() {
        DialogManager.show(new NotStartedDialogCreator(this, this));
    }

    private void showUnavailable() {
        DialogManager.show(new NotAvailableDialogCreator(this, this));
    }

    private void startPlayer(AccessItem accessItem){

        // The player intent carries the access item, the school name and GAME as the page the
        // player was opened from.
        if(!handleGameState((UIGame)accessItem.getContent())) {
            Intent playIntent = new Intent(this, BTNPlayerActivity.class);
            playIntent.putExtra("com.garlavo.btn.intent.extra.EXTRA_VIDEO_PLAY_PROGRAM_ADOBE_RESPONSE", accessItem);
            playIntent.putExtra("com.garlavo.btn.intent.extra.ARGUMENTS_GAME_SCHOOL_NAME", schoolName);
            playIntent.putExtra("com.garlavo.btn.intent.extra.ARGUMENTS_FULL_SCREEN_PLAYER_PAGE_FROM", BTNPlayerActivity.PlayerPage.GAME);
            startActivity(playIntent);
        }
    }

    @Override
    protected void reloadGame() {
        // With plusRequested false, the load refreshes the screen without starting playback or
        // purchase.
        gameLoader.load(new GameLoadCallback(false), currentGame.getSeoName());
    }

    private class GameLoadCallback implements ResultCallback<UIGame> {

        /**
         * Fixed per load, so one callback class serves both plain reloads and PLUS checks.
         */
        private boolean plusRequested;

        public GameLoadCallback(boolean plusRequested) {
            this.plusRequested = plusRequested;
        }

        @Override
        public void onStart(RequestResult status) {
            showLoading();
        }

        @Override
        public void onError(RequestResult status) {
            hideLoading();
        }

        @Override
        public void onResult(UIGame result, RequestResult status) {
            hideLoading();

            // The PLUS check below reads currentGame after refreshGame, not the result argument
            // directly.
            GameDetailActivity.this.refreshGame(result);

            if(plusRequested){
                // If the refreshed game still reports no access, the purchase flow opens for
                // result with code 12. Otherwise a PLUS access item starts playback.
                if(!currentGame.isNoAccess()) {
                    AccessItem plus = new AccessItem(AccessibleContent.AccessType.PLUS);
                    plus.setContent(currentGame);
                    startPlayer(plus);
                }else{
                    Intent intent = new Intent(GameDetailActivity.this, BTNPlusActivity.class);
                    startActivityForResult(intent, 12);
                }
            }
        }

        /**
         * Enables the access panel, shows the access buttons and hides the progress bar.
         */
        private void hideLoading() {
            accessPanel.setClickable(true);
            accessButtons.setVisibility(View.VISIBLE);
            accessLoading.setVisibility(View.GONE);
        }

        /**
         * Disables the access panel, hides the access buttons and shows the progress bar.
         */
        private void showLoading() {
            accessPanel.setClickable(false);
            accessButtons.setVisibility(View.GONE);
            accessLoading.setVisibility(View.VISIBLE);
        }
    }

}
