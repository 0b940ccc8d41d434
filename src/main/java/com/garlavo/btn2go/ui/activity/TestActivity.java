/*
 * Builds a full-screen FrameLayout in code and uses it as the whole content view, with no layout
 * resource and no fragments added here.
 */
package com.garlavo.btn2go.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavo.btn2go.R;

public class TestActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout fl = new FrameLayout(this);
        // The container's id is taken from an R.animator identifier; a fragment transaction aimed
        // at this container must use that same id.
        fl.setId(R.animator.ua_iam_slide_out_top);
        setContentView(fl, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
