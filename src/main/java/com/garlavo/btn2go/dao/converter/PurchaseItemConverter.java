/*
 * Copies each backend purchasable item field by field into a new UI purchase item and adds them in
 * the input order.
 */
package com.garlavo.btn2go.dao.converter;

import com.garlavo.btn2go.application.nlservices.bean.BTNPurchasableItem;
import com.garlavo.btn2go.bean.UIPurchaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * BTN+ packages of the backend's replies as the purchase screens show them.
 */
public class PurchaseItemConverter {

    /**
     * A serializable list (it travels in intents), empty for null.
     */
    public List<UIPurchaseItem> convert(List<BTNPurchasableItem> items) {
        ArrayList<UIPurchaseItem> list = new ArrayList<UIPurchaseItem>();
        if (items != null) {
            for (BTNPurchasableItem item : items) {
                UIPurchaseItem ui = new UIPurchaseItem();
                ui.setId(item.getId());
                ui.setSku(item.getSku());
                ui.setName(item.getName());
                ui.setDesc(item.getDescription());
                ui.setGroup(item.getGroup());
                ui.setPeriod(item.getPeriod());
                // A missing price leaves amount and display at whatever a new UIPurchaseItem
                // holds.
                if (item.getPrice() != null) {
                    ui.setAmount(item.getPrice().getAmount());
                    ui.setDisplay(item.getPrice().getDisplay());
                }
                list.add(ui);
            }
        }
        return list;
    }
}
