/*
 * Declares an intro dialog fragment that adds nothing to its BTNBaseDialogFragment base.
 */
package com.garlavo.btn2go.ui.fragment;

public class IntroFragment extends BTNBaseDialogFragment {
}
