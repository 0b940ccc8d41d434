package tv.freewheel.ad.interfaces;

/**
 * Stand-in for the FreeWheel ad SDK (not served by any registry): the SDK entry.
 */
public interface IAdManager {
    void setServer(String server);

    void setNetwork(int network);

    IAdContext newContext();
}
