/*
 * Builds the not-started dialog from fixed string resources only: the title, then the description
 * and the check-back line joined by a newline. MessageDialogCreator builds the dialog itself.
 */
package com.garlavo.btn2go.ui.activity;

import android.app.Dialog;
import android.content.Context;

import com.garlavo.btn2go.R;
import com.garlavo.engine.ui.dialog.DialogManager;

/**
 * The dialog of a game that has not started yet.
 */
class NotStartedDialogCreator implements DialogManager.DialogCreator {

    private final Context context;
    private final GameDetailActivity activity;

    NotStartedDialogCreator(Context context, GameDetailActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public Dialog createDialog() {
        // Nothing about the game is read, so every game shows the same text.
        return new MessageDialogCreator(context, activity, context.getString(R.string.GAME_NOT_STARTED),
                context.getString(R.string.GAME_NOT_STARTED_DESC) + "\n" + context.getString(R.string.GAME_CHECK_BACK))
                .createDialog();
    }
}
