/*
 * Reads the game held by the game detail screen at the moment the dialog is created. The title
 * names the carrying stations and the message is the replay notice plus the game's notes.
 * MessageDialogCreator then builds the dialog.
 */
package com.garlavo.btn2go.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.engine.ui.dialog.DialogManager;

/**
 * The dialog of a game that cannot be watched (yet): who carries it, and its notes.
 */
class NotAvailableDialogCreator implements DialogManager.DialogCreator {

    private final Context context;
    private final GameDetailActivity activity;

    NotAvailableDialogCreator(Context context, GameDetailActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public Dialog createDialog() {
        // The game is read on each creation rather than kept from construction, so the dialog
        // follows the screen's current game. A null game falls back to the default partner and
        // plain message.
        UIGame game = activity.currentGame;
        String partner = game == null || TextUtils.isEmpty(game.getBlackoutStations())
                ? context.getString(R.string.GAME_DEFAULT_TV_PARTNER) : game.getBlackoutStations();
        String message = context.getString(R.string.GAME_REPLAY_SOON);
        if (game != null && !TextUtils.isEmpty(game.getNotes())) {
            message += "\n" + game.getNotes();
        }
        return new MessageDialogCreator(context, activity, String.format(context.getString(R.string.GAME_NOT_AVAILABLE), partner),
                message).createDialog();
    }
}
