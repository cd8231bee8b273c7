package standin;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The stand-in of Face++'s cloud (its host is outside code: the app's Face++ client is pointed here
 * through the system property "facepp.api.host"): /facepp/v3/detect and /imagepp/v1/mergeface, with
 * form or multipart parameters as Face++ takes them. Detect finds a face as the box of the pixels of
 * the templates' face colour (PhotoApis.SKIN); merge-face draws the merge picture into the oval of
 * template_rectangle ("top,left,width,height") of the template and answers it as Base64 JPEG. Errors
 * answer HTTP 400 (401 without api_key and api_secret) with {"error_message"}, as Face++ does.
 */
class FacePlusPlus {

    private final String baseUrl;

    FacePlusPlus(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The status and JSON body of the answer to the path. */
    Object[] answer(String path, Params params) throws IOException {
        if (!params.has("api_key") || !params.has("api_secret")) {
            return error(401, "AUTHENTICATION_ERROR");
        }
        try {
            if (path.equals("/facepp/v3/detect")) {
                List<Object> faces = new ArrayList<>();
                int[] box = findFace(picture(params, "image"));
                if (box != null) {
                    faces.add(Beans.obj("face_rectangle", Beans.obj("top", box[0], "left", box[1],
                            "width", box[2], "height", box[3])));
                }
                return new Object[]{200, Beans.obj("request_id", String.valueOf(System.nanoTime()), "faces", faces)};
            }
            if (path.equals("/imagepp/v1/mergeface")) {
                BufferedImage template = picture(params, "template");
                BufferedImage merge = picture(params, "merge");
                String[] rect = params.require("template_rectangle").split(",");
                if (rect.length != 4) {
                    return error(400, "BAD_ARGUMENTS: template_rectangle");
                }
                int top = Integer.parseInt(rect[0].trim());
                int left = Integer.parseInt(rect[1].trim());
                BufferedImage result = new BufferedImage(template.getWidth(), template.getHeight(),
                        BufferedImage.TYPE_INT_RGB);
                Graphics2D g = result.createGraphics();
                g.drawImage(template, 0, 0, null);
                g.setClip(new Ellipse2D.Float(left, top, Integer.parseInt(rect[2].trim()), Integer.parseInt(rect[3].trim())));
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(merge, left, top, Integer.parseInt(rect[2].trim()), Integer.parseInt(rect[3].trim()), null);
                g.dispose();
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(result, "jpg", jpeg);
                return new Object[]{200, Beans.obj("request_id", String.valueOf(System.nanoTime()),
                        "result", Base64.getEncoder().encodeToString(jpeg.toByteArray()))};
            }
        } catch (ApiError | IllegalArgumentException e) {
            return error(400, e.getMessage());
        }
        throw new NotFound(path);
    }

    private static Object[] error(int status, String message) {
        return new Object[]{status, Beans.obj("error_message", message)};
    }

    /** The picture of name_base64, name_file or name_url (a template of this server is drawn here). */
    private BufferedImage picture(Params params, String name) throws IOException {
        byte[] bytes;
        if (params.has(name + "_base64")) {
            bytes = Base64.getMimeDecoder().decode(params.get(name + "_base64"));
        } else if (params.file(name + "_file") != null) {
            bytes = params.file(name + "_file");
        } else if (params.get(name + "_url").startsWith(baseUrl + "/img/scene/")) {
            return PhotoApis.scene(params.get(name + "_url").substring((baseUrl + "/img/scene/").length()));
        } else if (params.has(name + "_url")) {
            try (InputStream in = new URL(params.get(name + "_url")).openStream()) {
                bytes = in.readAllBytes();
            }
        } else {
            throw new IllegalArgumentException("MISSING_ARGUMENTS: " + name + "_url");
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) {
            throw new IllegalArgumentException("INVALID_IMAGE_FILE: " + name);
        }
        return image;
    }

    /** top, left, width, height of the pixels of the face colour; null when there are none. */
    private static int[] findFace(BufferedImage image) {
        int top = -1, left = Integer.MAX_VALUE, bottom = -1, right = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if ((image.getRGB(x, y) & 0xFFFFFF) == (PhotoApis.SKIN.getRGB() & 0xFFFFFF)) {
                    top = top < 0 ? y : top;
                    bottom = y;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        return top < 0 ? null : new int[]{top, left, right - left + 1, bottom - top + 1};
    }
}
