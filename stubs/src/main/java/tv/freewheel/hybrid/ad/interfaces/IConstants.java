package tv.freewheel.hybrid.ad.interfaces;

/**
 * Stand-in for the FreeWheel hybrid SDK (not served by any registry): the constants renderers use.
 */
public interface IConstants {
    int CAPABILITY_STATUS_OFF();

    int CAPABILITY_STATUS_ON();

    String EVENT_AD_LOADED();

    String EVENT_AD_STARTED();

    String EVENT_AD_STOPPED();

    String EVENT_AD_CLICK();

    String EVENT_AD_QUARTILE();

    String EVENT_AD_FIRST_QUARTILE();

    String EVENT_AD_MIDPOINT();

    String EVENT_AD_THIRD_QUARTILE();

    String EVENT_AD_COMPLETE();

    String EVENT_PROGRESS_UPDATE();

    /** Key of the progress event's data: the position, a Long. */
    String TIME_POSITION_STRING();

    String INFO_KEY_MODULE_TYPE();

    String MODULE_TYPE_RENDERER();
}
