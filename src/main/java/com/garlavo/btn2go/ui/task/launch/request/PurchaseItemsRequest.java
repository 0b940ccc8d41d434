package com.garlavo.btn2go.ui.task.launch.request;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.nlservices.request.BTNPurchaseItemsRequest;
import com.garlavo.btn2go.application.nlservices.response.BTNPurchaseItemsResponse;
import com.garlavo.toolkit.task.request.Request;

/**
 * Loads the BTN+ packages offered to the user (/packages); its code tells a geo-blocked user.
 */
public class PurchaseItemsRequest extends Request {

    public BTNPurchaseItemsResponse response;

    @Override
    protected void run() throws Exception {
        response = AppContainer.ApiManager.getInstance().execute(new BTNPurchaseItemsRequest());
    }
}
