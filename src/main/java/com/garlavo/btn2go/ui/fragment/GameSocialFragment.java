/*
 * Shows a game's Twitter feeds as a row of tabs above a status list, and lets the user log in to
 * Twitter and post a tweet. The loader is created in onAttach and destroyed in onDetach. Once the
 * activity exists, ensureViews binds the views and listeners, then asks the loader for the game's
 * Twitter entries through gamesCallback. buildTwitterTabs turns those entries into radio tabs, and
 * statuses for an entry are requested with its URL through statusesCallback. twitterGames and
 * selectedIndex are shared by these steps and by onRetry.
 */
package com.garlavo.btn2go.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.data.SocialFeedLoader;
import com.garlavo.btn2go.application.nlservices.bean.BTNGameTwitter;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.bean.UITwitterStatus;
import com.garlavo.btn2go.util.TwitterShareHelper;
import com.garlavo.btn2go.ui.adapter.BaseItemAdapter;
import com.garlavo.btn2go.ui.widget.LoadingLayout;
import com.garlavo.common.image.ImageCacheProvider;
import com.garlavo.engine.ui.callback.ResultCallback;

import java.util.List;

public class GameSocialFragment extends BTNBaseContentFragment<LoadingLayout> implements View.OnClickListener,
        AdapterView.OnItemClickListener, LoadingLayout.RetryListener {

    /**
     * onActivityResult treats a result with this request code as the outcome of a Twitter login.
     */
    private static final int TWITTER_AUTH = 1;

    private LinearLayout socialBarContent;

    private RadioGroup socialBar;

    private TextView twitterButton;

    private ProgressBar twitterProgress;

    /**
     * Both callbacks are built once per fragment instance and passed to every loader request, so
     * every result reaches the same objects.
     */
    private final ResultCallback<List<BTNGameTwitter>> gamesCallback = new GamesResultCallback(this);
    final ResultCallback<List<UITwitterStatus>> statusesCallback = new StatusesResultCallback(this);

    EditText twitterEdit;

    TextView remainText;

    PullToRefreshListView twitterList;

    TwitterStatusAdapter socialAdapter;

    SocialFeedLoader socialLoader;

    /**
     * Filled from the games request; selectedIndex is used directly as an index into it, so it
     * must stay within 0..size-1.
     */
    List<BTNGameTwitter> twitterGames;
    int selectedIndex;

    boolean hasLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ensureViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The loader must exist before ensureViews runs, because that method ends by starting a
        // load; onAttach comes earlier in the lifecycle than onActivityCreated.
        socialLoader = new SocialFeedLoader(getActivity(), getExecutor());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, socialLoader is null, so any load attempted once the fragment is detached
        // would throw.
        socialLoader.destroy();
        socialLoader = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Hides the keyboard tied to the edit field's window, so it does not stay open after the
        // view is gone.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(twitterEdit.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after onCreateView, since it reads getView(). All listeners are attached before the
     * first load starts, so the retry and refresh handlers are ready when results arrive.
     */
    private void ensureViews() {
        View root = getView();

        LoadingLayout empty = (LoadingLayout) root.findViewById(android.R.id.empty);
        socialBar = (RadioGroup) root.findViewById(R.id.social_bar);
        socialBarContent = (LinearLayout) root.findViewById(R.id.social_bar_content);
        twitterButton = (TextView)root.findViewById(R.id.social_twitter_btn);
        twitterProgress = (ProgressBar) root.findViewById(R.id.social_twitter_btn_progress);
        twitterEdit = (EditText) root.findViewById(R.id.social_twitter_edit);
        remainText = (TextView) root.findViewById(R.id.social_twitter_edit_remain);
        twitterList = (PullToRefreshListView) root.findViewById(R.id.social_twitter_list);

        twitterList.setOnItemClickListener(this);
        twitterButton.setOnClickListener(this);
        twitterEdit.addTextChangedListener(new RemainTextWatcher(this));


        twitterList.setOnRefreshListener(new TwitterRefreshListener(this));

        empty.setOnRetryListener(this);

        loadTwitterGames();
    }

    /**
     * Adds one tab per entry, tagged with its index and inserted at that position. For example,
     * three entries give tabs tagged 0, 1 and 2, and the first one is checked. Because the check
     * happens before the listener is set, selecting the first tab here does not fire
     * SocialBarCheckListener. With a null or empty list no tabs are added and the bar's visibility
     * is left unchanged, but the listener is still attached.
     */
    final void buildTwitterTabs() {
        if (twitterGames != null && twitterGames.size() != 0) {
            for (int i = 0; i < twitterGames.size(); i++) {
                RadioButton tabBar = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.comp_twitter_bar_radio_button, socialBar, false);
                tabBar.setText(twitterGames.get(i).getName());
                tabBar.setTag(i);
                socialBar.addView(tabBar, i);
            }

            socialBarContent.setVisibility(View.VISIBLE);
            socialBar.check(socialBar.getChildAt(0).getId());
        }
        socialBar.setOnCheckedChangeListener(new SocialBarCheckListener(this));
    }

    private void loadTwitterGames() {
        if (getArguments() != null) {
            // The loader takes the game id as its decimal string form.
            UIGame game = (UIGame) getArguments().getSerializable("com.garlavo.btn.intent.extra.GAME_ITEM");
            String gameId = String.valueOf(game.getId());
            socialLoader.loadGameTwitters(gameId, gamesCallback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.social_twitter_btn:
                // When logged out, a press only starts the login, and any typed text stays in
                // place for a later press.
                if (!TwitterShareHelper.getInstance(getActivity()).isLoggedIn()) {
                    TwitterShareHelper.getInstance(getActivity()).login(this, twitterProgress, twitterButton);
                } else {
                    // isEmpty checks only the length, so text made of spaces alone is still
                    // posted.
                    if (!TextUtils.isEmpty(twitterEdit.getEditableText().toString())) {
                        TwitterShareHelper.getInstance(getActivity()).postTweet(twitterEdit.getEditableText().toString(), twitterProgress, twitterButton);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.SOCIAL_TWITTER_INPUT_EMPTY), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected View findContentView(View root) {
        return root.findViewById(R.id.social_panel);
    }

    /**
     * Taps on status rows have no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case TWITTER_AUTH:
                // Only a successful result is passed on. A cancelled login is ignored, and the
                // post button stays as the helper left it.
                if (resultCode == Activity.RESULT_OK) {
                    // The callback URI is read from the extra stored under this exact key and
                    // handed to the helper to finish the login.
                    Uri callbackUri = (Uri) data.getExtras().get("callabck_uri");
                    TwitterShareHelper.getInstance(getActivity()).onLoginCallback(callbackUri);
                }
        }
    }

    /**
     * Holds a row's subviews after a single lookup, so recycled rows can skip findViewById.
     */
    public static final class TweetViewHolder {
        private NetworkImageView avatarView;
        private TextView nameView;
        private TextView screenNameView;
        private TextView timeView;
        private TextView descriptionView;

        public TweetViewHolder (View v) {
            avatarView = (NetworkImageView) v.findViewById(R.id.item_social_user_img);
            nameView = (TextView) v.findViewById(R.id.item_social_user_name);
            screenNameView = (TextView) v.findViewById(R.id.item_social_user_at);
            timeView = (TextView) v.findViewById(R.id.item_social_pub_time);
            descriptionView = (TextView) v.findViewById(R.id.item_social_descrpition);
        }

    }

    public class TwitterStatusAdapter extends BaseItemAdapter<UITwitterStatus> {
        public TwitterStatusAdapter(Context context) {
            super(context);
        }

        public void clear () {
            // Empties the adapter by passing null to setItems.
            setItems(null);
        }

        /**
         * A new row is inflated only when there is no view to recycle; otherwise the holder kept
         * in the row's tag is reused and every field is rewritten, so no data from the earlier
         * item remains.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UITwitterStatus status = getItem(position);
            TweetViewHolder holder;
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.item_social, parent, false);
                holder = new TweetViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TweetViewHolder) convertView.getTag();
            }

            holder.nameView.setText(status.getName());
            holder.screenNameView.setText(status.getScreen_name());
            holder.timeView.setText(status.getTime_offset());
            holder.descriptionView.setText(status.getDescription());
            // The avatar is fetched through the shared image loader from ImageCacheProvider.
            holder.avatarView.setImageUrl(status.getProfile_image_url(), ImageCacheProvider.getImageLoader());


            return convertView;
        }
    }

    @Override
    public void onRetry (LoadingLayout view) {
        if (twitterGames == null || twitterGames.size() == 0) {
            loadTwitterGames();
        } else {
            socialLoader.loadStatuses(twitterGames.get(selectedIndex).getUrl(), statusesCallback);
        }
    }
}
