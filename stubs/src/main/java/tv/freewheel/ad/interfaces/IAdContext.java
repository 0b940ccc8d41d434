package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for the FreeWheel ad SDK (not served by any registry): one ad request and its slots.
 */
public interface IAdContext {
    IConstants getConstants();

    void setProfile(String profile, String globalProfile, String fallbackProfile, String options);

    void setSiteSection(String id, int random, int networkId, int idType, int fallbackId);

    void setVideoAsset(String id, double duration, String location, int autoPlayType, int random,
                       int networkId, int idType, int fallbackId, int durationType);

    void addKeyValue(String key, String value);

    void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height, String slotProfile,
                                       boolean acceptCompanion, String initialAdOption, String acceptContentType,
                                       int compatibleDimensions, String url);

    void setActivity(Activity activity);

    void registerVideoDisplayBase(ViewGroup base);

    void addEventListener(String type, IEventListener listener);

    void removeEventListener(String type, IEventListener listener);

    void submitRequest(double timeout);

    ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass);
}
