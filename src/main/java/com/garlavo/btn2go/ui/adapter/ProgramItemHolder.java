/*
 * Holds the views of one video row and fills them from a UIProgram. The two-argument bind also
 * checks the row when its id matches the video on screen. Views missing from the layout are
 * skipped.
 */
package com.garlavo.btn2go.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.common.image.ImageCacheProvider;

/**
 * A video row: poster, title, date and runtime, description and how it can be watched; the row of
 * the video being shown is checked.
 */
public class ProgramItemHolder {

    private final View row;
    private final NetworkImageView imageView;
    private final TextView titleView;
    private final TextView dateView;
    private final TextView descView;
    private final ImageView accessIcon;

    public ProgramItemHolder(View row) {
        this.row = row;
        imageView = (NetworkImageView) row.findViewById(R.id.program_image);
        titleView = (TextView) row.findViewById(R.id.program_title);
        dateView = (TextView) row.findViewById(R.id.program_date);
        descView = (TextView) row.findViewById(R.id.program_desc);
        accessIcon = (ImageView) row.findViewById(R.id.program_access_icon);
    }

    public void bind(UIProgram program) {
        bind(program, null);
    }

    /**
     * @param current the video being shown, or null
     */
    public void bind(UIProgram program, UIProgram current) {
        // A null program leaves the row's views as they were.
        if (program == null) {
            return;
        }
        if (imageView != null) {
            ImageCacheProvider.loadImage(imageView, program.getPosterUrl(), R.drawable.place_holder_middle);
        }
        if (titleView != null) {
            titleView.setText(program.getTitle());
        }
        if (dateView != null) {
            // A missing item time becomes empty, so with a runtime of "45 min" the line reads "  |
            // 45 min".
            String date = program.getItemTime() == null ? "" : program.getItemTime();
            dateView.setText(TextUtils.isEmpty(program.getRuntime()) ? date : date + "  |  " + program.getRuntime());
        }
        if (descView != null) {
            descView.setText(program.getDescription());
        }
        // The watch-now result is ignored here; the row only shows the icon.
        AccessIcons.bind(accessIcon, program.getAccessType());
        // Only a Checkable row is marked. A null current, or a different id, unchecks it, which
        // clears the old check on a recycled row.
        if (row instanceof Checkable) {
            ((Checkable) row).setChecked(current != null && current.getId() == program.getId());
        }
    }
}
