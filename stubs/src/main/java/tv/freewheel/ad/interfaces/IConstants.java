package tv.freewheel.ad.interfaces;

/**
 * Stand-in for the FreeWheel ad SDK (not served by any registry): the constants its callers use.
 */
public interface IConstants {
    String EVENT_REQUEST_COMPLETE();

    String EVENT_SLOT_ENDED();

    String EVENT_AD_IMPRESSION();

    String EVENT_AD_CLICK();

    String ERROR_INVALID_SLOT();

    /** Key of the request-complete event's data: "true" or "false". */
    String INFO_KEY_SUCCESS();

    int TIME_POSITION_CLASS_PREROLL();

    int ID_TYPE_CUSTOM();

    int VIDEO_ASSET_AUTO_PLAY_TYPE_NONE();

    int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED();

    int VIDEO_ASSET_AUTO_PLAY_TYPE_UNATTENDED();

    int VIDEO_ASSET_DURATION_TYPE_EXACT();

    int VIDEO_ASSET_DURATION_TYPE_VARIABLE();
}
