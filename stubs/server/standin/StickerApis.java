package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of /Api/Config/ (stickerGroups, getStickers, sticker): two groups, a free one and one
 * for level 5, each with its stickers; a sticker is drawn from a book (星河守望者) and its picture is that book's cover.
 * getFaceImgs: the faces a barrage's text calls up, each with its keywords and its picture (/img/face/&lt;id&gt;.png).
 */
class StickerApis {

    /** Group id, name, level needed; then each sticker's key and name. */
    private static final String[][][] GROUPS = {
            {{"1", "日常", "0"}, {"s101", "开心"}, {"s102", "大哭"}, {"s103", "点赞"}},
            {{"2", "星河", "5"}, {"s201", "守望"}, {"s202", "灯塔"}}};

    /** Each face's id, then its keywords. */
    private static final String[][] FACES = {{"f1", "哈哈", "笑死"}, {"f2", "加油"}, {"f3", "心疼", "哭了"}};

    private final String baseUrl;

    StickerApis(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    Object config(String method, Params params) {
        switch (method) {
            case "stickerGroups": {
                List<Object> groups = new ArrayList<>();
                for (String[][] group : GROUPS) {
                    groups.add(Beans.obj("id", group[0][0], "name", group[0][1], "isMonthCard", false,
                            "level", Integer.parseInt(group[0][2])));
                }
                return groups;
            }
            case "getStickers": {
                String groupId = params.require("groupId");
                List<Object> stickers = new ArrayList<>();
                for (String[][] group : GROUPS) {
                    for (int i = 1; group[0][0].equals(groupId) && i < group.length; i++) {
                        stickers.add(sticker(group[i]));
                    }
                }
                return Beans.list(stickers, "");
            }
            case "sticker": {
                // the stickers of the keys asked for (a JSON array)
                List<Object> stickers = new ArrayList<>();
                for (com.google.gson.JsonElement key : com.google.gson.JsonParser.parseString(
                        params.require("stickerKey")).getAsJsonArray()) {
                    for (String[][] group : GROUPS) {
                        for (int i = 1; i < group.length; i++) {
                            if (group[i][0].equals(key.getAsString())) {
                                stickers.add(sticker(group[i]));
                            }
                        }
                    }
                }
                return stickers;
            }
            case "getFaceImgs": {
                List<Object> faces = new ArrayList<>();
                for (String[] face : FACES) {
                    faces.add(Beans.obj("id", face[0], "imgUrl", baseUrl + "/img/face/" + face[0] + ".png",
                            "keyword", java.util.Arrays.asList(face).subList(1, face.length)));
                }
                return Beans.list(faces, "");
            }
            default:
                throw new NotFound("Config/" + method);
        }
    }

    /** A face's picture: a plain one in the colour of its id. */
    static byte[] face(String id) {
        for (String[] face : FACES) {
            if (face[0].equals(id)) {
                return Images.face(id);
            }
        }
        throw new NotFound("/img/face/" + id);
    }

    private Object sticker(String[] sticker) {
        return Beans.obj("stickerKey", sticker[0], "name", sticker[1], "img", baseUrl + "/img/cover/1001.png",
                "bookId", "1001", "bookName", "星河守望者");
    }
}
