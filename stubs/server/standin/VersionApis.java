package standin;

import java.nio.charset.StandardCharsets;

/**
 * /Api/Version/ and the packages at /upgrade/: the app's newer version. None is out until a test's
 * own call releases one (release); then check offers it to any older versionCode, with its package,
 * a few bytes of its own, to download.
 */
class VersionApis {

    private final String baseUrl;
    private int versionCode;
    private String versionName;
    private String desc;

    VersionApis(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** A newer version comes out. */
    void release(int versionCode, String versionName, String desc) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.desc = desc;
    }

    Object version(String method, Params params) {
        switch (method) {
            case "check":
                // UpdateInfoBean: info is null while the app's version is the newest
                if (versionName == null || Integer.parseInt(params.require("versionCode")) >= versionCode) {
                    return Beans.obj("info", null);
                }
                return Beans.obj("info", Beans.obj("versionName", versionName, "size", apk(file()).length,
                        "url", baseUrl + "/upgrade/" + file(), "desc", desc, "force", false));
            case "incrGrayCount":
                return null;
            default:
                throw new NotFound("Version/" + method);
        }
    }

    private String file() {
        return "app-" + versionName + ".apk";
    }

    /** The package of the released version. */
    byte[] apk(String name) {
        if (versionName == null || !name.equals(file())) {
            throw new NotFound("upgrade/" + name);
        }
        return ("PK stand-in package of version " + versionName).getBytes(StandardCharsets.UTF_8);
    }
}
