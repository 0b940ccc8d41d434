package tv.freewheel.hybrid.renderers.interfaces;

import tv.freewheel.hybrid.ad.interfaces.IAdInstance;
import tv.freewheel.hybrid.ad.interfaces.IConstants;

/**
 * Stand-in for the FreeWheel hybrid SDK (not served by any registry): what a renderer is given to report to.
 */
public interface IRendererContext {
    IConstants getConstants();

    IAdInstance getAdInstance();

    void setRendererCapability(String eventName, int status);

    void dispatchEvent(String eventName);
}
