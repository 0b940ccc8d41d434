package com.garlavo.media.control;

/**
 * A pre-roll advertisement player. The player service plays it before the media and waits for
 * onAdFinished before preparing the media itself.
 */
public interface AdPlayer {

    interface AdEventListener {
        void onAdPrepared(AdPlayer player);

        void onAdStarted(AdPlayer player);

        void onAdFinished(AdPlayer player);
    }

    void setAdEventListener(AdEventListener listener);

    void prepareAd(MediaRequest request);

    /** @param seek -1 to play with the default timeout, else the timeout in seconds */
    void playAd(MediaRequest request, long seek);

    void pauseAd();

    void resumeAd();

    void stopAd();

    void releaseAd();

    int getCount();

    int getCurrentIndex();

    long getDuration(int index);

    long getCurrentPosition();
}
