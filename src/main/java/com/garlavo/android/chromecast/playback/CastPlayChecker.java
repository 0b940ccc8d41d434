package com.garlavo.android.chromecast.playback;

import com.google.android.gms.cast.MediaInfo;

import java.io.Serializable;

/**
 * A media the app could cast, and whether the cast device plays it already.
 */
public interface CastPlayChecker extends Serializable {

    /**
     * @param mediaInfo what the device plays, or null
     */
    boolean isCurrentMedia(MediaInfo mediaInfo);
}
