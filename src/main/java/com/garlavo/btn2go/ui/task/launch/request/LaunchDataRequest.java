package com.garlavo.btn2go.ui.task.launch.request;

import com.garlavo.btn2go.bean.UIPurchaseItem;
import com.garlavo.engine.application.manager.ContentModule;
import com.garlavo.engine.application.menu.MenuItem;
import com.garlavo.toolkit.task.request.Request;

import java.util.List;

/**
 * Hands what the launch loaded to the screens: the dynamic menu ("app.content.dynamicmenu"), the
 * BTN+ packages ("app.content.purchaseitems") and the TV provider sign-in status
 * ("app.content.mvpdstatus").
 */
public class LaunchDataRequest extends Request {

    public MenuItem categoryMap;
    public List<UIPurchaseItem> bundlePurchases;
    public Boolean mvpdStatus;

    @Override
    protected void run() {
        ContentModule.put("app.content.dynamicmenu", categoryMap);
        ContentModule.put("app.content.purchaseitems", bundlePurchases);
        ContentModule.put("app.content.mvpdstatus", mvpdStatus);
    }
}
