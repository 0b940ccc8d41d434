package tv.freewheel.hybrid.ad.interfaces;

/**
 * Stand-in for the FreeWheel hybrid SDK (not served by any registry): the rendition of an ad creative; duration in the unit of the progress positions.
 */
public interface ICreativeRendition {
    double getDuration();
}
