package tv.freewheel.hybrid.ad.interfaces;

import java.util.HashMap;

/**
 * Stand-in for the FreeWheel hybrid SDK (not served by any registry): an event and its data.
 */
public interface IEvent {
    String getType();

    HashMap<String, Object> getData();
}
