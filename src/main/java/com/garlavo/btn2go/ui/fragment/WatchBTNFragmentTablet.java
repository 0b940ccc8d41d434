/*
 * Tablet version of the watch screen: it inflates the tablet layout and, after the base setup,
 * finds the media title, description and time views, then loads today's guide and the channel.
 * displayEpg fills those views with the live entry chosen from each loaded list.
 */
package com.garlavo.btn2go.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.bean.UILiveEpg;

public class WatchBTNFragmentTablet extends WatchBTNFragmentBase {

    private TextView titleText;
    private TextView descriptionText;
    private TextView timeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watch_btn_tablet, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base call must come first because it creates the guide loader and the player that
        // the next calls use.
        super.onActivityCreated(savedInstanceState);
        findMediaViews();
        loadEpgForDate(getToday(), true);
        loadChannel();
    }

    private void findMediaViews() {
        View contentView = getView();
        titleText = (TextView) contentView.findViewById(R.id.comp_media_title);
        descriptionText = (TextView) contentView.findViewById(R.id.comp_media_des);
        timeText = (TextView) contentView.findViewById(R.id.comp_media_time);
    }
    /**
     * set epg info
     */
    @Override
    protected void displayEpg(UILiveEpg epg) {
        // A null entry leaves the previous title, description and time on screen.
        if (epg != null) {
            titleText.setText(epg.getTitle());
            descriptionText.setText(Html.fromHtml(epg.getDescription()));
            timeText.setText(epg.getDuration());
        }
    }
}
