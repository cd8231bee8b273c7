package standin;

/**
 * /Api/DrainageIcon/get: the home page's drainage icon (DrainageBean), a small icon (imgType 1) with
 * the cover of the first home banner's book, opening that book (linkType "2").
 */
class DrainageIconApis {

    private final StandInData data;
    private final Beans beans;

    DrainageIconApis(StandInData data, Beans beans) {
        this.data = data;
        this.beans = beans;
    }

    Object drainageIcon(String method, Params params) {
        if (!method.equals("get")) {
            throw new NotFound("DrainageIcon/" + method);
        }
        Book book = data.book(data.banners.get("1").get(0)[1]);
        return Beans.obj("imgUrl", beans.coverUrl(book), "imgType", 1, "isPopUpFun", false,
                "linkType", "2", "link", book.id, "jumpType", 0, "bookType", 1);
    }
}
