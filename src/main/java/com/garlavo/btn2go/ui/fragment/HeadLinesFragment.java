/*
 * Loads headlines for a school through HeadLinesManager and lists them with pull-to-refresh and a
 * retry action in the empty view. One shared callback handles every result: it switches between
 * the list and the empty view, stops the refresh spinner, and builds the adapter on the first
 * result, replacing its items afterwards. On phones a tap opens a detail activity. On other
 * devices the choice goes to the parent fragment through HeadLineSelectionListener, and school
 * headlines also get a highlighted row. The manager lives from onAttach to onDetach, and the first
 * load starts in onActivityCreated after the parent listener has been looked up.
 */
package com.garlavo.btn2go.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.manager.HeadLinesManager;
import com.garlavo.btn2go.bean.UIHeadLine;
import com.garlavo.btn2go.event.EventBus;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.btn2go.ui.adapter.BaseItemAdapter;
import com.garlavo.btn2go.ui.activity.HeadLinesDetailActivity;
import com.garlavo.btn2go.ui.widget.LoadingLayout;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.engine.ui.callback.RequestResult;

import java.util.List;

public class HeadLinesFragment extends BTNBaseContentFragment<LoadingLayout> implements AdapterView.OnItemClickListener, LoadingLayout.RetryListener {

    HeadLinesManager headLinesManager;

    HeadLinesAdapter adapter;

    SwipeRefreshLayout swipeRefresh;

    ListView headLinesList;

    String schoolName;

    /**
     * Set only when the parent fragment implements the interface; otherwise it stays null.
     */
    HeadLineSelectionListener listener;

    // Default no selected.
    String selectedLink;

    // Select the first item after page entering automatically by default
    boolean autoHighlight = true;

    // Restore selectedLink instead of selecting the first item
    boolean linkSelected;

    /**
     * When fromTablet is also true, every successful load shows the no-data message. On non-phone
     * devices this flag also turns off row highlighting.
     */
    boolean gameHeadlines;

    private boolean fromTablet;

    /**
     * Row currently highlighted on non-phone devices; it starts at 0 to match the automatic
     * first-row selection.
     */
    private int selectedPosition = 0;

    /**
     * Shared by the initial load and by retry.
     */
    final ResultCallback<List<UIHeadLine>> headLinesCallback = new ResultCallback<List<UIHeadLine>>() {

        @Override
        public void onStart(RequestResult params) {
            if (!params.isSilent()) {
                // During a pull-to-refresh the spinner already shows progress, so the list is
                // hidden only for other loads.
                if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                    setContentShown(false);
                    getEmptyView().setMessageShown(false);
                }
            }
        }

        @Override
        public void onSuccess(List<UIHeadLine> list, RequestResult params) {
            // This combination always shows the no-data view, even for a non-empty list, yet the
            // adapter below is still filled.
            if (gameHeadlines && fromTablet) {
                setContentShown(false);
                LoadingLayout layout = getEmptyView();
                if (layout != null) {
                    layout.setMessageShown(true);
                    layout.setPrimaryMessage(R.string.NO_AVAILABLE_NO_DATA);
                }
            } else {
                if (list == null || list.isEmpty()) {
                    setContentShown(false);
                    LoadingLayout loadingLayout = getEmptyView();
                    if (loadingLayout != null) {
                        loadingLayout.setMessageShown(true);
                        loadingLayout.setPrimaryMessage(R.string.NO_AVAILABLE_NO_DATA);
                        loadingLayout.setSecondaryMessage(null);

                    }
                } else {
                    setContentShown(true);
                }
            }
            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            // On the first result the adapter is created. If autoHighlight is on and a listener
            // exists, a starting headline is picked for the parent. With linkSelected, the loop
            // finds the row whose link equals selectedLink and scrolls to it, falling back to the
            // first row when none matches. Otherwise the first row's link becomes selectedLink.
            if (adapter == null) {
                adapter = new HeadLinesAdapter();
                adapter.updateItems(list);
                headLinesList.setAdapter(adapter);

                if (autoHighlight) {
                    if (listener != null && list != null && !list.isEmpty()) {
                        UIHeadLine headLine = list.get(0);
                        if (linkSelected) {
                            int count = 0;
                            for (UIHeadLine temp : list) {
                                if (temp.getLink().equals(selectedLink)) {
                                    headLine = temp;
                                    headLinesList.setSelection(count);
                                    break;
                                } else {
                                    count++;
                                }
                            }
                        } else {
                            selectedLink = headLine.getLink();
                        }

                        if (!DeviceUtils.isPhone(getActivity()) && !gameHeadlines) {
                            if (!linkSelected) {
                                // getChildAt returns null when no row views exist yet, which the
                                // check guards against.
                                View view = headLinesList.getChildAt(0);
                                if (view != null) {
                                    view.setBackgroundResource(R.color.app_item_background_color_secondary);
                                }
                            }
                        }

                        listener.onHeadLineSelected(headLine);
                    }
                }
            } else {
                adapter.updateItems(list);
                // Reattaches when the list holds a different adapter, such as a new ListView after
                // the view is recreated.
                if (headLinesList.getAdapter() != adapter) {
                    headLinesList.setAdapter(adapter);
                }
            }

        }

        @Override
        public void onFailure(RequestResult params) {
            if (!params.isSilent()) {
                if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                    setContentShown(false);
                    getEmptyView().setMessageShown(false);
                }
                if (adapter == null) {
                    getEmptyView().setMessageShown(true);
                    getEmptyView().setPrimaryMessage(R.string.NO_AVAILABLE_NO_CONNECTION);
                    getEmptyView().setSecondaryMessage(null);
                } else {
                    Toast.makeText(getActivity(), R.string.NO_AVAILABLE_NO_CONNECTION, Toast.LENGTH_LONG).show();
                }
            }
            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    };

    @Override
    public void loadData() {
        super.loadData();
        if (!fromTablet) {
            EventBus.trackHeadLines(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        headLinesManager = new HeadLinesManager(getActivity(), getExecutor());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            schoolName = arguments.getString("com.garlavo.btn.intent.extra.NEWS_SCHOOL_NAME");
            gameHeadlines = arguments.getBoolean("com.garlavo.btn.intent.extra.NEWS_IS_GAME_HEADLINES", false);
            fromTablet = arguments.getBoolean("com.garlavo.btn.intent.extra.EXTRA_NEWS_SCHOOL_FROM_TABLET", false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        headLinesManager.destroy();
        headLinesManager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_head_lines, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getParentFragment() instanceof HeadLineSelectionListener) {
            listener = (HeadLineSelectionListener) getParentFragment();
        }
        bindViews(getView());
    }

    /**
     * Runs once the view exists, and the first load starts only after the list, refresh and retry
     * listeners are in place. For game headlines the empty view's message is set to no-data up
     * front.
     */
    private void bindViews(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_color_bg);
        swipeRefresh.setColorSchemeResources(R.color.swipe_refresh_color_primary, R.color.swipe_refresh_color_secondary);
        headLinesList = (ListView) view.findViewById(R.id.head_line_list);
        LoadingLayout layout = (LoadingLayout) view.findViewById(android.R.id.empty);
        if (gameHeadlines) {
            layout.setPrimaryMessage(R.string.NO_AVAILABLE_NO_DATA);
        }
        headLinesList.setOnItemClickListener(this);
        swipeRefresh.setOnRefreshListener(new HeadLinesRefreshListener(this));
        layout.setOnRetryListener(this);
        headLinesManager.loadHeadLines(schoolName, headLinesCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (DeviceUtils.isPhone(getActivity())) {
            Intent intent = new Intent(getActivity(), HeadLinesDetailActivity.class);
            intent.putExtra("com.garlavo.btn.intent.extra.EXTRA_BROWSER_CONFIG", adapter.getItem(position));
            startActivity(intent);
        } else {
            if (gameHeadlines) {
                listener.onHeadLineSelected(adapter.getItem(position));
            } else {
                if (position != selectedPosition) {
                    if (selectedPosition >= parent.getFirstVisiblePosition() && selectedPosition <= parent.getLastVisiblePosition()) {
                        parent.getChildAt(selectedPosition - parent.getFirstVisiblePosition()).setBackgroundResource(R.color.app_item_background_color);
                    }
                    selectedPosition = position;
                    selectedLink = adapter.getItem(position).getLink();
                    view.setBackgroundResource(R.color.app_item_background_color_secondary);
                    listener.onHeadLineSelected(adapter.getItem(position));
                }
            }
        }
    }

    @Override
    public void onRetry(LoadingLayout layout) {
        headLinesManager.loadHeadLines(schoolName, headLinesCallback);
    }

    public interface HeadLineSelectionListener {
        /**
         * Receives the headline tapped on non-phone devices, or the one auto-selected on the first
         * load.
         */
        void onHeadLineSelected(UIHeadLine headLine);
    }

    private static final class HeadLineViewHolder {
        TextView dateText, titleText;

        public HeadLineViewHolder(View view) {
            dateText = (TextView) view.findViewById(R.id.head_lines_date);
            titleText = (TextView) view.findViewById(R.id.head_lines_title);
        }
    }

    /**
     * Binds each headline's date and title into a recycled row holder.
     */
    public class HeadLinesAdapter extends BaseItemAdapter<UIHeadLine> {

        public HeadLinesAdapter() {
            super(HeadLinesFragment.this.getActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            HeadLineViewHolder holder;
            UIHeadLine item = getItem(position);

            if (convertView == null) {
                view = getInflater().inflate(R.layout.item_head_lines, parent, false);
                holder = new HeadLineViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (HeadLineViewHolder) view.getTag();
            }

            holder.dateText.setText(item.getDate());
            holder.titleText.setText(item.getTitle());

            //For select highlight
            if (!DeviceUtils.isPhone(HeadLinesFragment.this.getActivity()) && !gameHeadlines) {
                if (position == 0 && !linkSelected) {
                    view.setBackgroundResource(R.color.app_item_background_color_secondary);
                }
                //Select the current highlights
                if (item.getLink().equals(selectedLink) && linkSelected) {
                    view.setBackgroundResource(R.color.app_item_background_color_secondary);
                }
                //Highlight the selected position
                if (position == selectedPosition) {
                    view.setBackgroundResource(R.color.app_item_background_color_secondary);
                } else {
                    view.setBackgroundResource(R.color.app_item_background_color);
                }
            }

            return view;
        }
    }

}
