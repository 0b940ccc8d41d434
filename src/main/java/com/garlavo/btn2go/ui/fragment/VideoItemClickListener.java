/*
 * Turns a tapped video row into an AccessItem that carries the program and hands it to
 * GameVideosFragment.onResultReceived.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.bean.UIProgram;

/**
 * A video of the game: the fragment plays it by its access type.
 */
class VideoItemClickListener implements AdapterView.OnItemClickListener {

    private final GameVideosFragment fragment;

    VideoItemClickListener(GameVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // A row whose item is not a UIProgram is ignored.
        if (!(item instanceof UIProgram)) {
            return;
        }
        UIProgram program = (UIProgram) item;
        // A program without an access type is treated as FREE, so the AccessItem never gets a null
        // type.
        AccessibleContent.AccessType type = program.getAccessType() == null
                ? AccessibleContent.AccessType.FREE : program.getAccessType();
        AccessItem access = new AccessItem(type);
        access.setContent(program);
        fragment.onResultReceived(access);
    }
}
