/*
 * Shows a tutorial over a transparent window and then an overlay. An intent extra decides whether
 * TutorialFragment appears first; once onTutorialDone is called, or at once when the extra is
 * false, OverplayFragment replaces it in the same container. The cast controller is disabled on
 * every create, whichever branch runs.
 */
package com.garlavo.btn2go.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.ui.fragment.OverplayFragment;
import com.garlavo.btn2go.ui.fragment.TutorialFragment;

public class TutorialActivity extends BTNBaseActivity implements TutorialFragment.OnTutorialDoneListener {
    private boolean showTutorial = true;

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);
        // A transparent window background lets the screen underneath show through the tutorial.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_tutorial);
        // A missing extra defaults to true, so the tutorial shows unless a caller asks otherwise.
        showTutorial = getIntent().getBooleanExtra("com.garlavo.btn.intent.extra.EXTRA_SHOW_TUTORIAL", true);
        if (showTutorial) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.tutorial_content, new TutorialFragment());
            fragmentTransaction.commit();
        } else onTutorialDone();
        // Runs after either branch, so casting is disabled both when the tutorial is shown and
        // when it is skipped.
        AppContainer.AppCastManager.getInstance().getCastController().setEnabled(false);
    }

    @Override
    public void onTutorialDone() {
        // The overlay takes the tutorial fragment's container, so each call leaves only
        // OverplayFragment there.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.tutorial_content, new OverplayFragment());
        fragmentTransaction.commit();
    }
}
