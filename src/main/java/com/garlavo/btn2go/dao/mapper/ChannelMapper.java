package com.garlavo.btn2go.dao.mapper;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessibleContent.AccessType;
import com.garlavo.btn2go.application.nlservices.bean.BTNChannel;
import com.garlavo.btn2go.application.nlservices.bean.BTNPurchasableItem;
import com.garlavo.btn2go.application.nlservices.response.BTNChannelResponse;
import com.garlavo.btn2go.bean.UIChannel;
import com.garlavo.btn2go.dao.converter.PurchaseItemConverter;

import java.util.List;

/**
 * A channel reply as the live screen uses it. A channel with BTN+ bundles is paid: through the TV
 * provider, or BTN+ for international users; one without is free.
 */
public class ChannelMapper {

    /**
     * Null for a null reply.
     */
    public UIChannel convert(BTNChannelResponse response) {
        if (response == null) {
            return null;
        }
        return convert(response.getId(), response.getName(), response.getSeoName(), response.getDescription(),
                response.getBundlePurchases(), response.getNoAccess());
    }

    /**
     * A channel of a home lead.
     */
    public UIChannel convert(BTNChannel channel) {
        return convert(channel.getId(), channel.getName(), channel.getSeoName(), channel.getDescription(),
                channel.getBundlePurchases(), channel.getNoAccess());
    }

    private static UIChannel convert(int id, String name, String seoName, String description,
                                     List<BTNPurchasableItem> bundles, String noAccess) {
        UIChannel channel = new UIChannel();
        channel.setId(id);
        channel.setName(name);
        channel.setSeoName(seoName);
        channel.setDescription(description);
        channel.setPurchaseItems(new PurchaseItemConverter().convert(bundles));
        boolean free = bundles == null || bundles.isEmpty();
        if (free) {
            channel.setType(AccessType.FREE);
        } else {
            channel.setType(AppContainer.RegionManager.getInstance().isInternational() ? AccessType.PLUS : AccessType.MVPD);
        }
        channel.setAccess(!Boolean.parseBoolean(noAccess));
        return channel;
    }
}
