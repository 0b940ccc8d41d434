package tv.freewheel.hybrid.ad.interfaces;

/**
 * Stand-in for the FreeWheel hybrid SDK (not served by any registry): an event listener.
 */
public interface IEventListener {
    void run(IEvent event);
}
