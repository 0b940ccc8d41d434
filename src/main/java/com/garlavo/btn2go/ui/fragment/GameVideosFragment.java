/*
 * Lists a game's videos and starts playback according to the access type of a chosen item.
 * onActivityCreated binds the list, fills the adapter from the game's videos and registers for
 * broadcasts. Login, plus and school-check broadcasts redraw the rows, and onResultReceived sends
 * an access item to PlaybackHelper to play it or ask for authorization.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.btn2go.util.PlaybackHelper;
import com.garlavo.btn2go.ui.adapter.ProgramItemHolder;

import java.util.List;

public class GameVideosFragment extends BTNBaseFragment {

    private ListView videoList;

    /**
     * One helper per fragment handles both playback and authorization requests.
     */
    PlaybackHelper programPlayer = new PlaybackHelper();

    VideoProgramAdapter videoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_videos, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        videoList = (ListView) getView().findViewById(R.id.videos_list);

        View emptyView = getView().findViewById(R.id.listview_empty);
        videoList.setEmptyView(emptyView);
        // setEmptyView makes the empty view visible while no adapter is set. Hiding it here
        // prevents a blank-list message before any videos are set, and it stays hidden if no game
        // is passed.
        emptyView.setVisibility(View.INVISIBLE);

        videoList.setOnItemClickListener(new VideoItemClickListener(this));

        if (getArguments() != null) {
            UIGame game = (UIGame) getArguments().getSerializable("com.garlavo.btn.intent.extra.GAME_ITEM");

            if (game != null) {
                setVideos(game.getAllVideos());
            }

            // Receivers are registered only when arguments were given, so without them broadcasts
            // are not handled.
            registerReceivers();
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        // Only these three actions cause a redraw; any other action is ignored.
        if (intent.getAction().equalsIgnoreCase("com.garlavo.android.adobepass.BaseThinAdobePassAccount.K.S_ADOBEPASS_BROADCAST_CATION_LOGIN_STATUS_CHANGED")
                || intent.getAction().equalsIgnoreCase("com.garlavo.btn.intentfilter.FILTER_BTN_PLUS_CHANGED")
                || intent.getAction().equalsIgnoreCase("com.garlavo.btn.intentfilter.FILTER_SCHOOLCHECK")) {
            loadIfNeeded();
        }
    }

    private void loadIfNeeded() {
        // Only redraws the existing rows and fetches nothing; it does nothing before setVideos has
        // created the adapter.
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResultReceived(AccessItem item) {
        // FREE and PLUS items play directly. MVPD items play only when authorized, and otherwise
        // start an authorization request. Other access types are ignored.
        switch (item.getAccessType()) {
            case FREE:
                programPlayer.playProgram(this, (UIProgram) item.getContent());
                break;
            case MVPD:
                if (item.isAuthorized()) {
                    programPlayer.playAccessItem(this, item);
                } else {
                    programPlayer.requestAuthorization(this);
                }
                break;
            case PLUS:
                programPlayer.playProgram(this, (UIProgram) item.getContent());
                break;
        }
    }

    /**
     * The first call creates the adapter and attaches it to the list, so videoList must already be
     * bound. Later calls swap in the new list and notify the list view.
     */
    public void setVideos(List<UIProgram> programs) {
        if (videoAdapter == null) {
            videoAdapter = new VideoProgramAdapter(programs);
            videoList.setAdapter(videoAdapter);
        } else {
            videoAdapter.setPrograms(programs);
            videoAdapter.notifyDataSetChanged();
        }
    }

    class VideoProgramAdapter extends BaseAdapter {

        private List<UIProgram> programs;

        @Override
        public Object getItem(int position) {
            return getProgram(position);
        }

        public VideoProgramAdapter(List<UIProgram> programs) {
            setPrograms(programs);
        }

        /**
         * A null list is ignored and the previous list is kept, so setVideos(null) on an existing
         * adapter leaves the old rows showing.
         */
        public void setPrograms(List<UIProgram> programs) {
            if (programs != null) {
                this.programs = programs;
            }
        }

        @Override
        public int getCount() {
            // The count is 0 until a non-null list has been given.
            return programs != null ? programs.size() : 0;
        }

        public UIProgram getProgram(int position) {
            return programs != null ? programs.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when none can be recycled; otherwise it reuses the holder stored
            // in the row's tag and binds the program at this position.
            ProgramItemHolder holder;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_show_videos, parent, false);
                holder = new ProgramItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ProgramItemHolder) convertView.getTag();
            }
            holder.bind(getProgram(position));
            return convertView;
        }
    }
}
