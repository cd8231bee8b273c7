package cn.jzvd;

import com.ralrodex.framework.utils.StatUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Player user action that reports each action on a video (start, pause, full screen...) as a
 * statistics event of the page it is set for.
 */
public class VideoStatUserAction implements JZUserAction {

    private final String pageName;

    public VideoStatUserAction(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void onEvent(int type, Object url, int screen, Object... objects) {
        Map<String, String> params = new HashMap<>();
        params.put("viewName", pageName);
        params.put("action", String.valueOf(type));
        params.put("screen", String.valueOf(screen));
        StatUtils.onEvent("video_action", params);
    }
}
