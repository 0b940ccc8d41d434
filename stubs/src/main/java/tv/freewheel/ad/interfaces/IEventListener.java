package tv.freewheel.ad.interfaces;

/**
 * Stand-in for the FreeWheel ad SDK (not served by any registry): an event listener.
 */
public interface IEventListener {
    void run(IEvent event);
}
