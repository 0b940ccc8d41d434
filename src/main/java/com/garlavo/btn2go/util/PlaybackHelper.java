package com.garlavo.btn2go.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.android.adobepass.interfaces.AdobePassThinSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerCheckAuthorization;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.AccessListener;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.application.access.ActivityResultDispatcher;
import com.garlavo.btn2go.bean.UIChannel;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.btn2go.bean.UIProgramDetail;
import com.garlavo.btn2go.device.AccessChecker;
import com.garlavo.btn2go.player.VideoPlayerController;
import com.garlavo.btn2go.request.ProgramLoader;
import com.garlavo.btn2go.ui.activity.AdobePassActivity;
import com.garlavo.btn2go.ui.activity.BTNAccessActivity;
import com.garlavo.btn2go.ui.activity.BTNPlayerActivity;
import com.garlavo.btn2go.ui.activity.GameDetailActivity;
import com.garlavo.btn2go.ui.activity.GameDetailActivityTablet;
import com.garlavo.btn2go.ui.activity.ShowVideosDetailActivity;
import com.garlavo.btn2go.ui.fragment.ShowVideosFragmentBase;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.engine.ui.fragment.BaseFragment;

/**
 * How the screens get content played: opening a game's or a video's screen, or the full screen
 * player; and the access check before playing, by the content's access type: free content plays;
 * TV provider content needs an authorization of the signed-in provider for its resource (the
 * token goes to the publish point); BTN+ content needs the account's subscription. The outcome
 * reaches the screen as an AccessItem (AccessListener / AccessChecker) or as a prompt in its
 * player.
 */
public class PlaybackHelper {

    public static final String EXTRA_SHOW_PROGRAM = "com.garlavo.btn.intent.extra.EXTRA_SHOW_PROGRAM";

    /**
     * Hears an access check.
     */
    private interface Outcome {
        void onChecked(AccessItem item);
    }

    public void playGame(Fragment fragment, UIGame game) {
        Intent intent = new Intent(fragment.getActivity(),
                DeviceUtils.isPhone(fragment.getActivity()) ? GameDetailActivity.class : GameDetailActivityTablet.class);
        intent.putExtra("com.garlavo.btn.intent.extra.GAME_ITEM", game);
        fragment.startActivity(intent);
    }

    public void playProgram(Fragment fragment, UIProgram program) {
        playProgram(fragment, program, null);
    }

    /**
     * The video's screen lists the videos of the school (its SEO name; null: all videos) beside it.
     */
    public void playProgram(Fragment fragment, UIProgram program, String school) {
        Intent intent = new Intent(fragment.getActivity(), ShowVideosDetailActivity.class);
        intent.putExtra(EXTRA_SHOW_PROGRAM, program);
        intent.putExtra("com.garlavo.btn.intent.extra.EXTRA_SHOW_SCHOOL_NAME", school);
        fragment.startActivity(intent);
    }

    public void playProgramDetail(Fragment fragment, UIProgramDetail program) {
        playProgram(fragment, program);
    }

    /**
     * Opens the video with that id (its details are loaded there).
     */
    public void playById(Fragment fragment, int programId, AccessibleContent.AccessType type) {
        UIProgram program = new UIProgram();
        program.setId(programId);
        program.setType(type);
        playProgram(fragment, program);
    }

    /**
     * Plays an access item (e.g. an authorized TV provider item) in the full screen player.
     */
    public void playItem(Fragment fragment, AccessItem item) {
        Intent intent = new Intent(fragment.getActivity(), BTNPlayerActivity.class);
        intent.putExtra("com.garlavo.btn.intent.extra.EXTRA_VIDEO_PLAY_PROGRAM_ADOBE_RESPONSE", item);
        intent.putExtra("com.garlavo.btn.intent.extra.ARGUMENTS_FULL_SCREEN_PLAYER_PAGE_FROM", BTNPlayerActivity.PlayerPage.VIDEO);
        fragment.startActivity(intent);
    }

    public void playAccessItem(Fragment fragment, AccessItem item) {
        playItem(fragment, item);
    }

    /**
     * The TV provider sign-in; its result comes back to the fragment.
     */
    public void showMvpdLogin(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), AdobePassActivity.class),
                ActivityResultDispatcher.REQUEST_MVPD);
    }

    public void requestAuthorization(Fragment fragment) {
        showMvpdLogin(fragment);
    }

    /**
     * The live channel: plays it when the user may watch it, else prompts in the player.
     */
    public void prepare(final Fragment fragment, final VideoPlayerController player, final UIChannel channel) {
        if (channel == null) {
            return;
        }
        check(fragment.getActivity(), channel, player, new Outcome() {
            @Override
            public void onChecked(AccessItem item) {
                if (!item.isGranted()) {
                    player.showError(fragment.getString(com.garlavo.btn2go.R.string.ADOBE_HAS_NO_ACCESS));
                    return;
                }
                if (item.getAccessType() == AccessibleContent.AccessType.FREE && fragment instanceof AccessListener) {
                    ((AccessListener) fragment).onResultReceived(item);
                } else {
                    player.play(channel.generatePPT(fragment.getActivity(), item.getResourceId(), item.getToken()), channel);
                }
            }
        });
    }

    /**
     * Loads a video's details and checks its access; the screen hears the details and the
     * outcome.
     */
    public void checkAccess(final ShowVideosFragmentBase fragment, final VideoPlayerController player, int programId,
                            final AccessibleContent.AccessType type) {
        new ProgramLoader(fragment.getActivity(), ((BaseFragment) fragment).getExecutor()).loadDetail(new ResultCallback<UIProgramDetail>() {
            @Override
            public void onSuccess(UIProgramDetail detail, RequestResult result) {
                keepType(detail, type);
                fragment.showProgramDetail(detail);
                check(fragment.getActivity(), detail, player, new Outcome() {
                    @Override
                    public void onChecked(AccessItem item) {
                        fragment.onResultReceived(item);
                    }
                });
            }

            @Override
            public void onFailure(RequestResult result) {
                player.showError(fragment.getString(com.garlavo.btn2go.R.string.b2app_video_unavailable));
            }
        }, String.valueOf(programId));
    }

    /**
     * As checkAccess, for a video screen (AccessChecker).
     */
    public void requestAccess(final BTNAccessActivity activity, final VideoPlayerController player, int programId,
                              final AccessibleContent.AccessType type) {
        new ProgramLoader(activity, activity.getRequestTag()).loadDetail(new ResultCallback<UIProgramDetail>() {
            @Override
            public void onSuccess(UIProgramDetail detail, RequestResult result) {
                keepType(detail, type);
                activity.showDetail(detail);
                check(activity, detail, player, new Outcome() {
                    @Override
                    public void onChecked(AccessItem item) {
                        if (activity instanceof AccessChecker) {
                            ((AccessChecker) activity).onAccessChecked(item);
                        }
                    }
                });
            }

            @Override
            public void onFailure(RequestResult result) {
                player.showError(activity.getString(com.garlavo.btn2go.R.string.b2app_video_unavailable));
            }
        }, String.valueOf(programId));
    }

    /**
     * The video a video screen shows: free videos play at once, others after their access check.
     */
    public void bindProgram(BTNAccessActivity activity, UIProgram program, VideoPlayerController player) {
        if (program.getAccessType() == null || program.getAccessType() == AccessibleContent.AccessType.FREE) {
            AccessItem item = new AccessItem(AccessibleContent.AccessType.FREE);
            item.setContent(program);
            if (activity instanceof AccessChecker) {
                ((AccessChecker) activity).onAccessChecked(item);
            }
        } else {
            requestAccess(activity, player, program.getId(), program.getAccessType());
        }
    }

    /**
     * The access type asked for is the video's (its details tell only whether it has bundles).
     */
    private static void keepType(UIProgramDetail detail, AccessibleContent.AccessType type) {
        if (type != null) {
            detail.setType(type);
        }
    }

    /**
     * The access check of one content. Free content is told at once; BTN+ content of a
     * subscriber is told as free (the publish point checks the account); TV provider content
     * after its authorization (told also when refused). A user who is not signed in (to BTN+ or
     * a TV provider) gets the sign-in prompt in the player instead, and nothing is told.
     */
    private static void check(Activity activity, final AccessibleContent content, final VideoPlayerController player,
                              final Outcome outcome) {
        AccessibleContent.AccessType type = content.getAccessType() == null
                ? AccessibleContent.AccessType.FREE : content.getAccessType();
        if (type == AccessibleContent.AccessType.MVPD) {
            AccessItem item = new AccessItem(type);
            item.setContent(content);
            authorize(activity, content, player, item, outcome);
            return;
        }
        if (type == AccessibleContent.AccessType.PLUS) {
            AppContainer.ApiManager account = AppContainer.ApiManager.getInstance();
            if (!account.isPlusSubscriber()) {
                if (player != null) {
                    if (account.isLoggedIn()) {
                        player.showUpgradePrompt();
                    } else {
                        player.showSignInPrompt();
                    }
                }
                return;
            }
        }
        AccessItem item = new AccessItem(AccessibleContent.AccessType.FREE);
        item.setContent(content);
        outcome.onChecked(item);
    }

    private static void authorize(Context context, AccessibleContent content, final VideoPlayerController player,
                                  final AccessItem item, final Outcome outcome) {
        final AdobePassThinSupporter account = ThinAdobePassAccount.getInstance();
        if (account.getAdobePassConfig() == null || !account.isLogin()) {
            if (player != null) {
                player.showAccessPrompt();
            }
            return;
        }
        final String resource = content.getMvpdResID();
        account.checkAuthorization(context, resource, new AdobeThinListenerCheckAuthorization() {
            @Override
            public void onSuccess(String token, String resourceId) {
                NLMvpd mvpd = account.getCurrentMvpd();
                item.setGranted(true);
                item.setAuthorization(account.getAdobePassConfig().getRequestor(), resource, token,
                        mvpd == null ? null : mvpd.getId());
                outcome.onChecked(item);
            }

            @Override
            public void onFailed(AdobeFailedSupporter.AdobeError error) {
                outcome.onChecked(item);
            }
        });
    }
}
