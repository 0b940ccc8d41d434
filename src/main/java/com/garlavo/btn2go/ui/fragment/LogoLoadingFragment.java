/*
 * Shows a loading dialog with no title and a transparent window that a tap outside cannot dismiss.
 * Once the view exists, a runnable for this fragment is posted to the loading image. Cancelling
 * the dialog notifies a parent fragment that implements DismissListener, or else the host
 * activity.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlavo.btn2go.R;

/**
 * This is a simple fragment to show a full screen blocking progress dialog.
 * <br/>
 */
public class LogoLoadingFragment extends BTNBaseDialogFragment {

  ImageView loadingImage;

  public static DialogFragment newInstance() {
    return new LogoLoadingFragment();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Theme 0 keeps the default dialog theme; only the title area is removed.
    setStyle(DialogFragment.STYLE_NO_TITLE, 0);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_logo_loading, container, false);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The transparent window background leaves only the layout's own content visible.
    getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    getDialog().setCanceledOnTouchOutside(false);
    loadingImage = (ImageView) getView().findViewById(R.id.loading_image);
    // View.post defers the runnable until the image is attached and on the UI thread.
    loadingImage.post(new LoadingImageRunnable(this));
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    super.onCancel(dialog);
    // The parent fragment is checked first, so the activity is told only when there is no
    // listening parent.
    if (getParentFragment() instanceof DismissListener) {
      ((DismissListener) getParentFragment()).onDismiss(dialog);
    } else if (getActivity() instanceof DismissListener) {
      ((DismissListener) getActivity()).onDismiss(dialog);
    }
  }
}
