/*
 * Drives one inline player. play stops whatever is running and starts a PlayTask on the host that
 * asks the publish point for a stream; the task's result either opens the stream in the controller
 * or covers the picture with an overlay. The poster image and the overlay are views built here and
 * added to the controller, or to the root view when there is no controller. A tap on the overlay
 * runs whichever action the last prompt installed. Shared state is the pending task, the current
 * prompt action and the callback; showing any overlay stops playback, and opening media hides the
 * overlay.
 */
package com.garlavo.btn2go.player;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessRequest;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.application.access.ActivityResultDispatcher;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.freewheel.BTNFreeWheelBase;
import com.garlavo.btn2go.ui.activity.AdobePassActivity;
import com.garlavo.btn2go.ui.activity.BTNPlusActivity;
import com.garlavo.library.network.error.NetworkError;
import com.garlavo.media.control.impl.CommonVideoView;
import com.garlavo.services.NLSException;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.toolkit.core.task.ManagedTask;
import com.garlavo.toolkit.core.task.TaskHost;

/**
 * The inline player of a screen: asks the publish point for a content's stream (the entitlement
 * is decided there; a denied request gets no stream path) and plays it in the screen's video view and controller, or shows why it
 * cannot: a status, a message, an error, or a prompt to sign in with a TV provider, sign in to
 * BTN+ or upgrade. A prompt's button calls the callback when one is set; otherwise the provider
 * prompt asks the screen by broadcast (FILTER_BTN_MVPD_LOGIN_TOUCH_DOWN) and the BTN+ prompts open
 * BTN+.
 */
public class VideoPlayerController {

    /**
     * Sent through the local broadcast manager when the provider prompt is tapped and no callback
     * is set; a screen must register for this action to react.
     */
    public static final String FILTER_BTN_MVPD_LOGIN_TOUCH_DOWN = "com.garlavo.btn.intentfilter.FILTER_BTN_MVPD_LOGIN_TOUCH_DOWN";

    /**
     * The screen's part of the prompts.
     */
    public interface Callback {
        /** The TV provider sign-in prompt was tapped. */
        void onProviderSignIn();

        /** The BTN+ sign-in or upgrade prompt was tapped. */
        void onPlusSignIn();
    }

    private final Activity activity;
    private final TaskHost taskHost;
    private final BTNVideoController controller;
    private final CommonVideoView videoView;
    private final LinearLayout overlay;
    private final TextView overlayText;
    private final ImageView actionButton;
    private final NetworkImageView posterView;
    private Callback callback;
    /**
     * Used only to attach an access request when onLoginTouchDown starts the provider sign-in.
     */
    private UIGame game;
    /**
     * The one pending publish point task. It is cleared when the task finishes or is cancelled.
     */
    private PlayTask running;
    /**
     * The action of the prompt now shown. It is null for plain messages, so overlay taps then do
     * nothing.
     */
    private Runnable promptAction;
    /**
     * Set only by setAdvertisement. When non-null, each play hands it the content before the
     * request runs.
     */
    private BTNFreeWheelBase advertisement;

    /**
     * Finds the controller and video view by id inside playerContent. With a null playerContent
     * there is no controller and no host: overlays are built but never attached, and any stream
     * found ends in the unavailable error.
     */
    public VideoPlayerController(Activity activity, TaskHost taskHost, FragmentManager fragmentManager, View playerContent,
                                 boolean fullScreen) {
        this(activity, taskHost, fragmentManager,
                playerContent == null ? null : (BTNVideoController) playerContent.findViewById(R.id.btn_video_controller),
                playerContent == null ? null : (CommonVideoView) playerContent.findViewById(R.id.btn_video_view),
                playerContent, fullScreen);
    }

    public VideoPlayerController(Activity activity, TaskHost taskHost, FragmentManager fragmentManager,
                                 BTNVideoController controller, CommonVideoView videoView, View root, boolean fullScreen) {
        this.activity = activity;
        this.taskHost = taskHost;
        this.controller = controller;
        this.videoView = videoView;
        if (videoView != null && controller != null && videoView.getVideoController() != controller) {
            // a layout may put the controller beside the video view: the view holds it
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            // The controller is first detached from its old parent, because Android refuses to add
            // a view that already has a parent.
            videoView.setVideoController(controller);
        }
        if (controller != null) {
            controller.setFullScreen(fullScreen);
        }
        // Poster and overlay are built in code rather than inflated, so every layout gets them.
        posterView = new NetworkImageView(activity);
        posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        overlay = new LinearLayout(activity);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER);
        overlayText = new TextView(activity);
        overlayText.setGravity(Gravity.CENTER);
        actionButton = new ImageView(activity);
        actionButton.setImageResource(android.R.drawable.ic_media_play);
        overlay.addView(overlayText);
        overlay.addView(actionButton);
        overlay.setVisibility(View.GONE);
        // The overlay takes every tap over the player; with no prompt action set, the tap is
        // simply consumed.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promptAction != null) {
                    promptAction.run();
                }
            }
        });
        // The controller is preferred as host, then a ViewGroup root. Otherwise the poster and
        // overlay stay detached.
        ViewGroup host = controller != null ? controller : (root instanceof ViewGroup ? (ViewGroup) root : null);
        if (host != null) {
            // Index 0 puts the poster beneath the host's existing children, and the overlay, added
            // last, sits on top of everything.
            host.addView(posterView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            host.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setGame(UIGame game) {
        this.game = game;
    }

    /**
     * The screen's pre-roll ad view (beside the video view in its layout): the video view holds it
     * and plays it before each content, with the request for that content.
     */
    public void setAdvertisement(BTNFreeWheelBase advertisement) {
        // Expects a non-null ad view that already has a parent, and a video view; all three are
        // dereferenced directly.
        this.advertisement = advertisement;
        ((ViewGroup) advertisement.getParent()).removeView(advertisement);
        videoView.setAdvertisement(advertisement);
    }

    public NetworkImageView getPosterView() {
        return posterView;
    }

    public ImageView getActionButton() {
        return actionButton;
    }

    /**
     * Asks the publish point for the stream of the request and plays it. A null request (content
     * that cannot play now) shows an error.
     */
    public void play(NLSPublishPointRequest request, AccessibleContent content) {
        // Cancels any earlier request and releases media first, so at most one task is ever
        // tracked in running.
        stopPlayback();
        if (request == null) {
            showError(activity.getString(R.string.b2app_video_unavailable));
            return;
        }
        if (advertisement != null) {
            // The ad view receives the content before the stream request starts.
            advertisement.setRequest(content);
        }
        running = new PlayTask(request, content);
        running.execute();
    }

    public void stopPlayback() {
        if (running != null) {
            // Nulled after cancelling, so a repeated stopPlayback leaves the task alone.
            running.cancel();
            running = null;
        }
        if (controller != null) {
            // Media is released even when nothing is loaded, which is how showOverlay stops a
            // playing stream.
            controller.releaseMedia();
        }
    }

    public boolean isPlaying() {
        return controller != null && controller.isPlaying();
    }

    public boolean isFullScreen() {
        return controller != null && controller.isFullScreen();
    }

    /**
     * Back leaves full screen first; true when it did.
     */
    public boolean handleBackPressed() {
        // When not full screen, returns false so the screen handles back itself.
        if (isFullScreen()) {
            controller.setFullScreen(false);
            return true;
        }
        return false;
    }

    public boolean onBackPressed() {
        // Same result as handleBackPressed.
        return handleBackPressed();
    }

    public void showLoading() {
        // Loading hides the overlay and drops its action, but the poster stays until a stream
        // opens.
        hideOverlay();
        if (controller != null) {
            controller.showLoading();
        }
    }

    public void hideLoading() {
        // Clears the controller's message only when nothing plays, so a running stream is left
        // untouched.
        if (controller != null && !controller.isPlaying()) {
            controller.showMessage("");
        }
    }

    public void showMessage(String message) {
        // Handled exactly like showError: playback stops and the text shows with no button.
        showOverlay(message, null);
    }

    public void showError(String message) {
        showOverlay(message, null);
    }

    /**
     * A game's state: a title, a description and a further line (may be null).
     */
    public void showStatus(String title, String description, String note) {
        // For example, ("Final", null, "Replay soon") shows "Final\nReplay soon"; null parts add
        // no line.
        StringBuilder text = new StringBuilder(title);
        if (description != null) {
            text.append('\n').append(description);
        }
        if (note != null) {
            text.append('\n').append(note);
        }
        showOverlay(text.toString(), null);
    }

    public void showAccessPrompt() {
        // A set callback takes precedence; without one, the tap is announced by local broadcast.
        showOverlay(activity.getString(R.string.b2app_prompt_provider), new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProviderSignIn();
                } else {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(FILTER_BTN_MVPD_LOGIN_TOUCH_DOWN));
                }
            }
        });
    }

    public void showSignInPrompt() {
        // Sign-in and upgrade share one action and differ only in text.
        showOverlay(activity.getString(R.string.b2app_prompt_plus_sign_in), plusAction());
    }

    public void showUpgradePrompt() {
        showOverlay(activity.getString(R.string.b2app_prompt_plus_upgrade), plusAction());
    }

    /**
     * The TV provider sign-in asked from the screen (fragment) that plays: it gets the result.
     */
    public void onLoginTouchDown(Fragment fragment) {
        // Started from the fragment, so the REQUEST_MVPD result goes to that fragment. Without a
        // game, no access request extra is attached.
        Intent intent = new Intent(activity, AdobePassActivity.class);
        if (game != null) {
            intent.putExtra(ActivityResultDispatcher.EXTRA_ACCESS_REQUEST, AccessRequest.create(game));
        }
        fragment.startActivityForResult(intent, ActivityResultDispatcher.REQUEST_MVPD);
    }

    public void onStart() {
        // Fragment and activity start and stop map onto onResume and onPause.
        onResume();
    }

    public void onStop() {
        onPause();
    }

    public void onActivityStart() {
        onResume();
    }

    public void onActivityStop() {
        onPause();
    }

    public void onResume() {
        if (controller != null) {
            // Only ads resume here; media paused in onPause is not restarted.
            controller.resumeAdvertisement();
        }
    }

    public void onPause() {
        if (controller != null) {
            controller.pauseAdvertisement();
            // Pauses media only when it is playing.
            if (controller.isPlaying()) {
                controller.pauseMedia();
            }
        }
    }

    public void onDestroy() {
        // Cancels a pending request, so no result arrives for a destroyed screen.
        stopPlayback();
    }

    public void release() {
        stopPlayback();
        // With the callback gone, later prompt taps use the broadcast and plus-screen fallbacks.
        callback = null;
    }

    private Runnable plusAction() {
        return new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPlusSignIn();
                } else {
                    // Started from the Activity, so the REQUEST_PLUS result goes to the activity,
                    // unlike the provider sign-in, which goes to a fragment.
                    activity.startActivityForResult(new Intent(activity, BTNPlusActivity.class),
                            ActivityResultDispatcher.REQUEST_PLUS);
                }
            }
        };
    }

    private void showOverlay(String text, Runnable action) {
        // what played stops: the message shows over the poster, as on a first pick
        stopPlayback();
        // The poster is shown again because stopPlayback has just released the media.
        posterView.setVisibility(View.VISIBLE);
        promptAction = action;
        overlayText.setText(text);
        // The play button appears only for prompts that have an action.
        actionButton.setVisibility(action != null ? View.VISIBLE : View.GONE);
        overlay.setVisibility(View.VISIBLE);
        if (controller != null) {
            // The same text is also passed to the controller's own message display.
            controller.showMessage(text);
        }
    }

    private void hideOverlay() {
        // Clearing the action keeps a hidden prompt from reacting to later taps.
        promptAction = null;
        overlay.setVisibility(View.GONE);
    }

    /**
     * The publish point call and what comes of it.
     */
    private class PlayTask extends ManagedTask<Object> {

        private final NLSPublishPointRequest request;
        private final AccessibleContent content;

        PlayTask(NLSPublishPointRequest request, AccessibleContent content) {
            super(taskHost);
            this.request = request;
            this.content = content;
        }

        @Override
        protected boolean onPreExecute(boolean silent) {
            // Loading hides any overlay from an earlier attempt; returning true lets the task run.
            showLoading();
            return true;
        }

        @Override
        protected Object doInBackground() {
            try {
                // A service exception is returned as a value instead of thrown, so onPostExecute
                // treats it like any other non-response and shows the unavailable error.
                return AppContainer.ApiManager.getInstance().execute(request);
            } catch (NLSException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result, boolean late) {
            // Cleared first, so a stop triggered by the UI work below does not cancel this
            // finished task.
            running = null;
            if (!(result instanceof NLSPublishPointResponse)) {
                showError(activity.getString(R.string.b2app_video_unavailable));
                return;
            }
            NLSPublishPointResponse response = (NLSPublishPointResponse) result;
            if (response.getPath() != null) {
                // A stream found with no controller has nothing to play into, so it ends as
                // unavailable.
                if (controller == null) {
                    showError(activity.getString(R.string.b2app_video_unavailable));
                    return;
                }
                // Poster and overlay are hidden just before opening, so the video is visible.
                posterView.setVisibility(View.GONE);
                hideOverlay();
                controller.openMedia(response.getPath());
            } else if (content != null && content.getAccessType() == AccessibleContent.AccessType.MVPD) {
                // no stream: the publish point did not find the request entitled
                showAccessPrompt();
            } else if (content != null && content.getAccessType() == AccessibleContent.AccessType.PLUS) {
                // With no stream, PLUS content offers an upgrade to a signed-in user and sign-in
                // to a signed-out one.
                if (AppContainer.ApiManager.getInstance().isLoggedIn()) {
                    showUpgradePrompt();
                } else {
                    showSignInPrompt();
                }
            } else {
                // Content without a stream whose access type is neither MVPD nor PLUS, or no
                // content at all, ends as unavailable.
                showError(activity.getString(R.string.b2app_video_unavailable));
            }
        }

        @Override
        protected void onError(NetworkError error, boolean late) {
            running = null;
            // Network failures get the same unavailable error as a failed service call.
            showError(activity.getString(R.string.b2app_video_unavailable));
        }
    }
}
