package tv.freewheel.hybrid.ad.interfaces;

/**
 * Stand-in for the FreeWheel hybrid SDK (not served by any registry): one ad of a slot.
 */
public interface IAdInstance {
    ICreativeRendition getActiveCreativeRendition();
}
