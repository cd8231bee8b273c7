package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The scenes of the selfie pages (/Api/Photo/ getBgCategory, backgroundList, frameList) and their
 * pictures (/img/scene/&lt;id&gt;.png, /img/frame/&lt;id&gt;.png). A scene's template is drawn here: a
 * backdrop of the scene's colour and, where the scene has a person, a body with a face of SKIN
 * colour that Face++'s stand-in (FacePlusPlus) finds. Every scene is merged through Face++ (source 2).
 */
class PhotoApis {

    /** The colour of a face in the templates: what FacePlusPlus's detect looks for. */
    static final Color SKIN = new Color(0xF2, 0xC9, 0xA0);
    static final int WIDTH = 300;
    static final int HEIGHT = 400;

    /** Category id and name; then each scene: id, name, backdrop colour, face left, top (none: -1). */
    private static final String[][][] CATEGORIES = {
            {{"1", "校园"}, {"101", "教室", "3F6FB5", "110", "80"}, {"102", "操场", "3C9A4E", "60", "140"}},
            {{"2", "风景"}, {"201", "海边", "2BA3C8", "150", "60"}, {"202", "星空", "1B1E4B", "-1", "-1"}}};

    private final String baseUrl;

    PhotoApis(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    Object photo(String method, Params params) {
        switch (method) {
            case "getBgCategory": {
                List<Object> categories = new ArrayList<>();
                for (String[][] category : CATEGORIES) {
                    categories.add(Beans.obj("id", category[0][0], "name", category[0][1]));
                }
                return Beans.list(categories, "");
            }
            case "backgroundList": {
                String categoryId = params.require("categoryId");
                List<Object> scenes = new ArrayList<>();
                for (String[][] category : CATEGORIES) {
                    for (int i = 1; category[0][0].equals(categoryId) && i < category.length; i++) {
                        String imgUrl = baseUrl + "/img/scene/" + category[i][0] + ".png";
                        scenes.add(Beans.obj("id", category[i][0], "name", category[i][1], "imgUrl", imgUrl,
                                "templateImg", imgUrl, "source", 2, "appId", "standin-key",
                                "secretId", "standin-secret", "facePosition", ""));
                    }
                }
                Beans.Page<Object> page = Beans.page(scenes, params, 40);
                return Beans.list(page.items, page.nextCursor);
            }
            case "frameList": {
                List<Object> frames = new ArrayList<>();
                frames.add(Beans.obj("id", "1", "name", "金边", "type", "2", "color", "#C8A040",
                        "imgUrl", baseUrl + "/img/frame/1.png", "thumbImgUrl", baseUrl + "/img/frame/1.png"));
                Beans.Page<Object> page = Beans.page(frames, params, 40);
                return Beans.list(page.items, page.nextCursor);
            }
            default:
                throw new NotFound("Photo/" + method);
        }
    }

    /** A scene's template ("101.png"), as a picture. */
    static BufferedImage scene(String name) {
        for (String[][] category : CATEGORIES) {
            for (int i = 1; i < category.length; i++) {
                if (name.equals(category[i][0] + ".png")) {
                    BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    g.setColor(new Color(Integer.parseInt(category[i][2], 16)));
                    g.fillRect(0, 0, WIDTH, HEIGHT);
                    int left = Integer.parseInt(category[i][3]);
                    int top = Integer.parseInt(category[i][4]);
                    if (left >= 0) {
                        g.setColor(Color.DARK_GRAY);
                        g.fillRect(left - 20, top + 90, 100, HEIGHT - top - 90);
                        g.setColor(SKIN);
                        g.fillOval(left, top, 60, 80);
                    }
                    g.dispose();
                    return image;
                }
            }
        }
        throw new NotFound("/img/scene/" + name);
    }

    /** A frame's picture: a border of the frame's colour around a clear middle. */
    static byte[] frame(String name) {
        if (!name.equals("1.png")) {
            throw new NotFound("/img/frame/" + name);
        }
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xC8, 0xA0, 0x40));
        for (int i = 0; i < 12; i++) {
            g.drawRect(i, i, WIDTH - 1 - 2 * i, HEIGHT - 1 - 2 * i);
        }
        g.dispose();
        return png(image);
    }

    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
