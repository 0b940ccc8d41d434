package tv.freewheel.hybrid.ad;

import tv.freewheel.hybrid.ad.interfaces.IAdContext;
import tv.freewheel.hybrid.ad.interfaces.IAdInstance;
import tv.freewheel.hybrid.ad.interfaces.ICreativeRendition;

/**
 * Stand-in for the FreeWheel hybrid SDK (not served by any registry): an ad instance with its rendition and the context it belongs to.
 */
public class AdInstance implements IAdInstance {

    private final IAdContext adContext;
    private final ICreativeRendition rendition;

    public AdInstance(IAdContext adContext, ICreativeRendition rendition) {
        this.adContext = adContext;
        this.rendition = rendition;
    }

    public IAdContext getAdContext() {
        return adContext;
    }

    @Override
    public ICreativeRendition getActiveCreativeRendition() {
        return rendition;
    }
}
