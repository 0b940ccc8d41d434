package com.garlavo.android.chromecast.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.R;

/**
 * The full screen controller of what the cast device plays: the device and the media. It closes
 * when nothing is cast.
 */
public abstract class NLVideoCastControllerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastManager manager = getCastManager();
        if (manager == null || !manager.isConnected()) {
            finish();
            return;
        }
        TextView text = new TextView(this);
        text.setText(getString(R.string.ccl_casting_to_device, manager.getDeviceName()));
        setContentView(text);
    }

    protected abstract CastManager getCastManager();
}
