package com.zenribex.vlcplayer;

import android.content.Context;

import com.zenribex.dmroute.MaAction;
import com.zenribex.dmroute.MaActionResult;
import com.zenribex.dmroute.MaProvider;
import com.zenribex.dmroute.multiprocess.BaseApplicationLogic;
import com.zenribex.dmroute.router.LocalRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Start-up of the video player module: router requests for provider "vod_player", action
 * "start_vod_play_view" with the video's "uri", open VideoPlayerActivity on that one video.
 */
public class VoplayerApplicationLogic extends BaseApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalRouter.getInstance(mApplication).registerProvider("vod_player", new VodPlayerProvider());
    }

    static class VodPlayerProvider extends MaProvider {
        @Override
        protected void registerActions() {
            registerAction("start_vod_play_view", new StartVodPlayAction());
        }
    }

    static class StartVodPlayAction extends MaAction {
        @Override
        public MaActionResult invoke(Context context, HashMap<String, String> param) {
            String uri = param.get("uri");
            if (uri == null) {
                return new MaActionResult.Builder().code(11).msg("CODE_NOT_PARAM").build();
            }
            VideoPlayerActivity.start(context, Collections.singletonList(uri), new ArrayList<String>(), false, 0);
            return new MaActionResult.Builder().code(0).msg("success").build();
        }
    }
}
