package tv.freewheel.ad.interfaces;

/**
 * Stand-in for the FreeWheel ad SDK (not served by any registry): an ad slot; times in seconds.
 */
public interface ISlot {
    String getCustomId();

    double getTimePosition();

    double getTotalDuration();

    double getPlayheadTime();

    void play();

    void pause();

    void resume();

    void stop();
}
