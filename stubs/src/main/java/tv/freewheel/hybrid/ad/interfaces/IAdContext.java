package tv.freewheel.hybrid.ad.interfaces;

/**
 * Stand-in for the FreeWheel hybrid SDK (not served by any registry): the context an ad instance belongs to.
 */
public interface IAdContext {
    void addEventListener(String type, IEventListener listener);

    void removeEventListener(String type, IEventListener listener);
}
