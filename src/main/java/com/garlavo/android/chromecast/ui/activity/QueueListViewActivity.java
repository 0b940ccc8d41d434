/*
 * Abstract activity that hosts the cast queue fragment under a toolbar. It keeps a consumer
 * registered with the shared VideoCastManager. onResume increments the manager's UI counter and
 * onPause decrements it, so the two stay paired across each visible period. Subclasses supply the
 * CastManager that places the media route button in the menu. The empty view is hidden on resume
 * when the manager reports a non-empty queue.
 */
package com.garlavo.android.chromecast.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.ui.fragment.QueueListViewFragment;

/**
 * Activity that hosts the queue list fragment.
 */
public abstract class QueueListViewActivity extends AppCompatActivity {

    private VideoCastManager mCastManager;
    private VideoCastConsumerImpl mCastConsumer;
    View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_queue_activity);
        Log.d("QueueListViewActivity", "onCreate() was called");
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new QueueListViewFragment(), "list view").commit();
        }
        setupToolbar();
        mCastManager = VideoCastManager.getInstance();
        mCastConsumer = new QueueListCastConsumer(this);
        mCastManager.addVideoCastConsumer(mCastConsumer);

        // Only hidden, in onResume, when the queue has items; nothing here shows it again.
        emptyView = findViewById(R.id.empty);

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ccl_queue_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPause() {
        // This undoes the increment and registration made in onResume before the activity leaves
        // the foreground.
        mCastManager.decrementUiCounter();
        mCastManager.removeVideoCastConsumer(mCastConsumer);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.cast_player_menu, menu);
        CastManager manager = getCastManager();
        manager.addMediaRouterButton(menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. Every item, handled or not, returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        // The instance is fetched again and checked for null before the counter and consumer are
        // touched.
        mCastManager = VideoCastManager.getInstance();

        if (null != mCastManager) {
            mCastManager.addVideoCastConsumer(mCastConsumer);
            mCastManager.incrementUiCounter();

            // A null or empty queue leaves the empty view as it is.
            if (mCastManager.getMediaQueue() != null && !mCastManager.getMediaQueue().isEmpty()) {
                emptyView.setVisibility(View.GONE);
            }

        }

        super.onResume();
    }


    protected abstract CastManager getCastManager();

}
