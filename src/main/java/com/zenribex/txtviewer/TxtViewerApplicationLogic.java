/*
 * On application start, registers a TxtViewerProvider with the local router under the key
 * "txt_viewer", then creates the shared Config and PageFactory from the same application object.
 */
package com.zenribex.txtviewer;

import com.zenribex.dmroute.multiprocess.BaseApplicationLogic;
import com.zenribex.dmroute.router.LocalRouter;
import com.zenribex.txtviewer.util.PageFactory;
import com.zenribex.txtviewer.view.Config;

public class TxtViewerApplicationLogic extends BaseApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();

        LocalRouter.getInstance(mApplication).registerProvider("txt_viewer",new TxtViewerProvider());

        init();
    }

    private void init() {
        Config.createConfig(mApplication);
        PageFactory.createPageFactory(mApplication);
    }

}
