package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * /Api/Config/: the settings the mine part of the app asks for. valueOf answers the switch of the
 * name it is sent ("logOffSwitch": accounts may be closed); headImgs the pictures, each with its
 * line, that the mine tab's header cycles through (the data set's covers); isOpenMPhoto the selfie
 * service's switch, open: the scenes are served (PhotoApis). Other names and methods are not served:
 * the app keeps its defaults.
 */
class ConfigApis {

    private final StandInData data;
    private final Beans beans;

    ConfigApis(StandInData data, Beans beans) {
        this.data = data;
        this.beans = beans;
    }

    Object config(String method, Params params) {
        switch (method) {
            case "valueOf":
                if (params.get("name").equals("logOffSwitch")) {
                    return Beans.obj("value", 1);
                }
                throw new NotFound("Config/valueOf " + params.get("name"));
            case "headImgs": {
                List<Object> images = new ArrayList<>();
                for (Book book : StandInData.byReads(data.books)) {
                    if (images.size() < 3) {
                        images.add(Beans.obj("img", beans.coverUrl(book), "resume", "今天也读《" + book.name + "》"));
                    }
                }
                return images;
            }
            case "isOpenMPhoto":
                return Beans.obj("state", true);
            default:
                throw new NotFound("Config/" + method);
        }
    }
}
