/*
 * Loads one program's details through the inherited loader, from either an id or an SEO name. Both
 * paths build a details request and share one background step that executes it and converts the
 * response with a fresh ProgramConverter.
 */
package com.garlavo.btn2go.request;

import android.content.Context;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.nlservices.request.BTNProgramDetailsRequest;
import com.garlavo.btn2go.bean.UIProgramDetail;
import com.garlavo.btn2go.dao.converter.ProgramConverter;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.toolkit.core.task.TaskHost;

import java.util.concurrent.Callable;

/**
 * A program's details: by id (/service/program?id) or by SEO name (/video/<seo>).
 */
public class ProgramLoader extends DataLoader {

    public ProgramLoader(Context context, TaskHost taskHost) {
        super(context, taskHost);
    }

    public void loadDetail(ResultCallback<UIProgramDetail> callback, String id) {
        // The id is passed to the request as given.
        run(callback, new BTNProgramDetailsRequest(id));
    }

    public void loadBySeoName(ResultCallback<UIProgramDetail> callback, String seoName) {
        run(callback, BTNProgramDetailsRequest.getRequestBySeoName(seoName));
    }

    /**
     * Shared by both entry points, so the loads differ only in the request. They are never silent,
     * and each conversion uses its own converter.
     */
    private void run(ResultCallback<UIProgramDetail> callback, final BTNProgramDetailsRequest request) {
        load(callback, false, new Callable<UIProgramDetail>() {
            @Override
            public UIProgramDetail call() throws Exception {
                return new ProgramConverter().convert(AppContainer.ApiManager.getInstance().execute(request));
            }
        });
    }
}
