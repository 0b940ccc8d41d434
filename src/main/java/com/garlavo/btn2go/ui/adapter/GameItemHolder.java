/*
 * Holds the views of one game row and fills them from a UIGame in bind. Bind sets the logo, teams
 * and scores or the event name, the live marker, the time and the stations. It then asks
 * AccessIcons whether the user may watch; if not, the panel tells what access is missing and the
 * game state is not shown. Any view may be absent from a row layout, so each write checks for
 * null.
 */
package com.garlavo.btn2go.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.common.image.ImageCacheProvider;

/**
 * A game row: sport logo, the teams and scores (or the event's name), its time, the stations that
 * carry it, and a panel telling its state or what watching it needs. Home rows show the date with
 * the time.
 */
public class GameItemHolder {

    private final Context context;
    /**
     * Passed to getGameTime so the row's time text follows the screen it is on.
     */
    private final boolean home;
    private final NetworkImageView sportLogo;
    private final TextView awayName;
    private final TextView awayScore;
    private final TextView homeName;
    private final TextView homeScore;
    private final TextView eventName;
    private final ImageView liveIcon;
    private final TextView gameTime;
    private final TextView stationsView;
    private final View accessPanel;
    private final ImageView accessIcon;
    private final TextView accessDesc;

    public GameItemHolder(View row, Context context, boolean home) {
        this.context = context;
        this.home = home;
        sportLogo = (NetworkImageView) row.findViewById(R.id.sport_logo);
        awayName = (TextView) row.findViewById(R.id.away_name);
        awayScore = (TextView) row.findViewById(R.id.away_score);
        homeName = (TextView) row.findViewById(R.id.home_name);
        homeScore = (TextView) row.findViewById(R.id.home_score);
        eventName = (TextView) row.findViewById(R.id.event_name);
        liveIcon = (ImageView) row.findViewById(R.id.live_icon);
        gameTime = (TextView) row.findViewById(R.id.game_time);
        stationsView = (TextView) row.findViewById(R.id.btn_name);
        accessPanel = row.findViewById(R.id.access_panel);
        accessIcon = (ImageView) row.findViewById(R.id.access_icon);
        accessDesc = (TextView) row.findViewById(R.id.access_desc);
    }

    public void bind(UIGame game) {
        if (sportLogo != null) {
            ImageCacheProvider.loadImage(sportLogo, game.getLogo(), 0);
        }
        if (game.isGame()) {
            // Scores show only when the game says they are needed; otherwise the score views get
            // empty text, so a recycled row does not keep old scores.
            boolean scores = game.isNeedScore();
            set(awayName, game.getAwayTeam() == null ? null : game.getAwayTeam().getName());
            set(homeName, game.getHomeTeam() == null ? null : game.getHomeTeam().getName());
            set(awayScore, scores && game.getAwayTeam() != null ? game.getAwayTeam().getScore() : "");
            set(homeScore, scores && game.getHomeTeam() != null ? game.getHomeTeam().getScore() : "");
        } else {
            set(eventName, game.getEventName());
        }
        // Only the LIVE state shows the icon; LIVE_DVR hides it.
        if (liveIcon != null) {
            liveIcon.setVisibility(game.getGameState() == UIGame.GameState.LIVE ? View.VISIBLE : View.GONE);
        }
        set(gameTime, game.getDate() == null ? "" : game.getGameTime(home));
        set(stationsView, game.getBlackoutStations());
        // AccessIcons.bind also sets the icon. False means an MVPD type without sign-in or a PLUS
        // type without a subscription, and any failing type other than MVPD gets the BTN+ text.
        // The return keeps the state text below from replacing it.
        if (!AccessIcons.bind(accessIcon, game.getAccessType())) {
            panel(R.color.games_no_access_bg, game.getAccessType() == UIGame.AccessType.MVPD
                    ? R.string.GAMES_NOACCESS_MVPD : R.string.GAMES_NOACCESS_PLUS);
            return;
        }
        // For example, an ARCHIVE game with access gets the archive colour and the watch-now text.
        // States outside the four named cases fall to the pending-archive text.
        switch (game.getGameState()) {
            case UPCOMING:
                panel(R.color.games_upcoming_bg, R.string.GAMES_UPCOMING);
                break;
            case LIVE:
                panel(R.color.games_live_bg, R.string.GAMES_LIVE);
                break;
            case LIVE_DVR:
                panel(R.color.games_archive_bg, R.string.GAMES_DVR);
                break;
            case ARCHIVE:
                panel(R.color.games_archive_bg, R.string.DL_WATCH_NOW);
                break;
            default:
                panel(R.color.games_upcoming_bg, R.string.GAMES_PENDING_ARCHIVE);
                break;
        }
    }

    /**
     * Colour and text are resource ids, and each view is written only when the row has it.
     */
    private void panel(int color, int text) {
        if (accessPanel != null) {
            accessPanel.setBackgroundResource(color);
        }
        if (accessDesc != null) {
            accessDesc.setText(context.getString(text));
        }
    }

    private static void set(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
