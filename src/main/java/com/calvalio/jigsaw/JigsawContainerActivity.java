/*
 * Loads the page named by the page_name extra through Jigsaw, then has the ViewManager build its
 * views asynchronously, with this activity receiving events and errors. A missing name or a null
 * page goes to onError, which only finishes. The last event received is kept in lastEvent. On
 * destroy the views are released and the /common/jigsawService step is told it has finished,
 * whatever path closed the screen.
 */
package com.calvalio.jigsaw;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.jigsaw.Jigsaw;
import com.base.jigsaw.event.BaseEvent;
import com.base.jigsaw.event.IEvent;
import com.base.jigsaw.execption.IJException;
import com.base.jigsaw.execption.JExceptionConstant;
import com.base.jigsaw.manager.ViewManager;
import com.base.jigsaw.parser.PageBean;
import com.base.jigsaw.ui.JigsawActivity;
import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;

/**
 * Shows the native page named by the "page_name" extra (route /gsc_jigsaw/ContainerActivity).
 * When it closes, the /common/jigsawService step is finished.
 */
public class JigsawContainerActivity extends JigsawActivity implements IEvent, IJException {
    public ViewManager viewManager;
    public BaseEvent lastEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewManager = new ViewManager(this);
        final String pageName = getIntent().getStringExtra("page_name");
        if (TextUtils.isEmpty(pageName)) {
            onError(JExceptionConstant.getName(1));
            return;
        }
        Jigsaw.getInstance().loadPage(pageName, new Jigsaw.PageCallback() {
            @Override
            public void onPage(PageBean page) {
                // The page can arrive after the activity has begun finishing, so views are not
                // built then.
                if (isFinishing()) return;
                if (page == null) {
                    onError(JExceptionConstant.getName(3));
                    return;
                }
                viewManager.loadViewAsync(JigsawContainerActivity.this, Jigsaw.getInstance().getViewConfig(), pageName, 0,
                        JigsawContainerActivity.this);
            }
        });
    }

    @Override
    public void callBack(BaseEvent event) {
        lastEvent = event;
    }

    @Override
    public void onError(String message) {
        finish();
    }

    @Override
    protected void onDestroy() {
        viewManager.destroyView();
        super.onDestroy();
        // The step is resolved by route after super.onDestroy. The instanceof check skips the
        // notify when the route yields no RouteProcessService, including null.
        Object step = Router.getInstance().build("/common/jigsawService").navigation();
        if (step instanceof RouteProcessService) {
            ((RouteProcessService) step).notifyFinish();
        }
    }
}
