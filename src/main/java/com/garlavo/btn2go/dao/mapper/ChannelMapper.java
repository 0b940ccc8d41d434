package com.garlavo.btn2go.dao.mapper;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessibleContent.AccessType;
import com.garlavo.btn2go.application.nlservices.response.BTNChannelResponse;
import com.garlavo.btn2go.bean.UIChannel;
import com.garlavo.btn2go.dao.converter.PurchaseItemConverter;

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
        UIChannel channel = new UIChannel();
        channel.setId(response.getId());
        channel.setName(response.getName());
        channel.setSeoName(response.getSeoName());
        channel.setDescription(response.getDescription());
        channel.setPurchaseItems(new PurchaseItemConverter().convert(response.getBundlePurchases()));
        boolean free = response.getBundlePurchases() == null || response.getBundlePurchases().isEmpty();
        if (free) {
            channel.setType(AccessType.FREE);
        } else {
            channel.setType(AppContainer.RegionManager.getInstance().isInternational() ? AccessType.PLUS : AccessType.MVPD);
        }
        channel.setAccess(!Boolean.parseBoolean(response.getNoAccess()));
        return channel;
    }
}
