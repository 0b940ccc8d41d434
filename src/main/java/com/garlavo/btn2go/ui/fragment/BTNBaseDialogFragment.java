/*
 * Base dialog fragment for the app, declaring a listener interface that receives the dismissed
 * dialog.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.DialogInterface;

import com.garlavo.engine.ui.fragment.BaseDialogFragment;

public class BTNBaseDialogFragment extends BaseDialogFragment
{
    public static interface DismissListener
    {
        public void onDismiss(DialogInterface dialog);
    }
}
