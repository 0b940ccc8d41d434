package com.garlavo.btn2go.ui.task.launch.request;

import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.bean.origin.NLAdobePassConfig;
import com.garlavo.btn2go.util.FeedFetcher;
import com.garlavo.common.parser.FeedParser;
import com.garlavo.engine.application.manager.ContentModule;
import com.garlavo.toolkit.task.request.Request;

import java.util.ArrayList;

/**
 * Loads the TV provider list (nl.service.adobepass "list") and keeps it for the app. A list that
 * cannot be loaded leaves the TV provider sign-in out; the launch goes on.
 */
public class MvpdListRequest extends Request {

    private final String url;
    private NLAdobePassConfig config;
    public boolean shouldFinish;

    public MvpdListRequest(String url) {
        this.url = url;
    }

    @Override
    protected void run() throws Exception {
        config = FeedParser.parse(FeedFetcher.fetch(url), NLAdobePassConfig.class);
        ContentModule.put(AppContainer.MVPD_CONFIG, config);
    }

    public NLAdobePassConfig getMvpdConfig() {
        return config;
    }

    /**
     * The providers of the list (empty when none).
     */
    public ArrayList<NLMvpd> getMvpds() {
        ArrayList<NLMvpd> mvpds = config == null ? null : config.getMVPDList();
        return mvpds == null ? new ArrayList<NLMvpd>() : mvpds;
    }
}
