/*
 * Builds a UIBillingInfo from the billing reply. The phone is always copied, address fields only
 * when an address is present, and card fields only when a card is present.
 */
package com.garlavo.btn2go.dao.parser;

import com.garlavo.btn2go.application.nlservices.bean.BTNBillingAddress;
import com.garlavo.btn2go.application.nlservices.bean.BTNCard;
import com.garlavo.btn2go.application.nlservices.response.BTNBillingInfoResponse;
import com.garlavo.btn2go.bean.UIBillingInfo;

/**
 * The billing details of the account's billing reply, to prefill the purchase form.
 */
public class BillingInfoParser {

    /**
     * Null without a reply or when it holds no billing details.
     */
    public UIBillingInfo parse(BTNBillingInfoResponse response) {
        // Either an address or a card is enough to build a result; a reply that holds only a phone
        // gives null.
        if (response == null || (response.getBillingAddress() == null && response.getCard() == null)) {
            return null;
        }
        UIBillingInfo info = new UIBillingInfo();
        info.setPhone(response.getPhone());
        BTNBillingAddress address = response.getBillingAddress();
        // Without an address, the address fields stay at a new UIBillingInfo's values, and
        // likewise the card fields without a card.
        if (address != null) {
            info.setAddress1(address.getAddress1());
            info.setAddress2(address.getAddress2());
            info.setCity(address.getCity());
            info.setState(address.getState());
            info.setZip(address.getZip());
            info.setCountry(address.getCountry());
        }
        BTNCard card = response.getCard();
        if (card != null) {
            info.setNumber(card.getNumber());
            info.setHolderName(card.getHolderName());
            info.setType(card.getType());
            info.setExpMonth(card.getExpMonth());
            info.setExpYear(card.getExpYear());
        }
        return info;
    }
}
