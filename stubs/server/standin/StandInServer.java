package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in of the app's server: a small HTTP server on loopback (127.0.0.1, any free port)
 * that answers the API from a data set of its own and keeps what the app posts in memory.
 *
 * <p>Start it and point the app at it through DomainConfig (the setting DeveloperActivity edits;
 * index 0 api, 1 server (search), 2 statistics, 3 h5), e.g. in a Robolectric test:
 * <pre>
 *   StandInServer server = StandInServer.start();
 *   String url = server.getBaseUrl();          // "http://127.0.0.1:&lt;port&gt;"
 *   DomainConfig.saveDomains(url, url, url, url);
 *   ... calls through ApiServices / ServiceFactory ...
 *   server.stop();
 * </pre>
 * On its own (after mvn test-compile, with gson on the class path):
 * {@code java -cp target/test-classes:<gson.jar> standin.StandInServer [port]} prints the base URL
 * and serves until stopped.
 *
 * <p>The API: POST (or GET) /Api/&lt;Module&gt;/&lt;method&gt; with form parameters, as the loader
 * sends them (HttpLoader posts the params of DataRequest form-encoded; a JSON object body is read
 * too). The answer is {"errorCode":0,"errorMsg":"","data":...} with data in the JSON shape of the
 * bean the API interface declares; a refused call answers its error code and message (e.g. 20101
 * no such book, 20107 no such chapter, 20105 chapter not bought, 20202 empty comment, 20204 a delete by an
 * account not official, 20001 a missing parameter, 10001 an unknown token), and a path it does not know answers HTTP 404. Lists
 * page with "cursor" (the nextCursor of the page before) and "count". Calls without a "token" act
 * as the guest; a phone account gets its token from Account register or login (the captcha that
 * register needs is sent by no SMS: a test reads it with sentCaptcha).
 * Paths: Book getDetail, getFinished, getFree, getRecentlyIssue, getUpdateByDate, getUpdateByHour, getOnLineState,
 * getStatistics;
 * Category getList, getBookList; Chapter getList, allList, getBasicInfo, getImgPkgInfo,
 * getDetailBySeqNum, getVote, doVote; Barrage getCountByChapter, getVersion, getList, getListByChapter, frames,
 * commit, delete; Trade payChapters; Search books, suggestion, getRecWords, getRecBook; Comment recent, hot, add, replyList,
 * getById, up, authorFlip, clear; Bookcomment hot, reveal, add, replyList, getById, up, clear (Topicscomment and
 * PeriodicalComment clear too: the official account only); Violationreport getReason, comment; Book qqInfo; Chapter batchDiscount;
 * Acclaim getProps, doAcclaim (60002 when the balance is short; award 1 for each 100 of aid), getActivityInfo, getAward,
 * getUserHasAward, getAwardOfWeekRank (60003 when the account is first on no rank); User identityList,
 * identityListByUserId, changeIdentity; Config getIdentity; Config
 * stickerGroups, getStickers, sticker, getFaceImgs; Recommend getModules,
 * getBooksByModuleId, getByUpdate, getRank, getLimitFree, getHot, getSpread; Banners getList; Rank read, salesBook, topConsume; Legs getStatus, bind;
 * Account getCaptcha, register, login, loginOpenUser, bindPhone, refreshToken, logout, resetPasswordStepOne,
 * resetPasswordStepTwo, changePassword; Activity getRegGuide; User getInfo, property, getPrivilege; Message
 * getStatistcsByNew, lastMsg, sysNotify, privateMessage, myReply, likeReceived, getStat; Subscribe add, cancel, getListByTime, has, recommendBook,
 * getUpdateNum; Ebookchapter getList, getDetailBySeqNum; Machinerecommend getBooks; Trade
 * getProductListV2, chargeResume, createOrder, queryOrderStatus, getPayHistory, getBill, mbeanBill; Monthcard
 * getCards, myCard, getDailyAward, resume; Achievement getChargePrivilege; Recommend forSignTask;
 * MCard count, getMcardResume, getCardsCount, bookList, subBooksCards, souvenirCards, myCards, bookDetail,
 * collectingCardList, getSeriesDetail, banners, collectingDetail, collectingRank, exchangeCard, resolve,
 * collectingExchange; Achievement getReadCardConfig, getReadCount, dropACard (an achievement card of reading and acclaims); User
 * mcouponsList, willExpireMcoupons, getMstar, mstarChangeList, inviteCode; Activity reactive, getReactiveAward, getInviteCfg,
 * inviteAchievement, lotteryForPay (no lottery); Article recommends, detail, praiseList, statistics, up;
 * Articlecomment list, add, getById, up;
 * User editInfo; Upload userIcon (multipart); Account validateLogOffCaptcha, logOff; Config valueOf
 * (logOffSwitch), headImgs, isOpenMPhoto; Photo getBgCategory, backgroundList, frameList (the selfie scenes, PhotoApis).
 * Face++'s cloud, which the app reaches through the system property facepp.api.host: /facepp/v3/detect and
 * /imagepp/v1/mergeface (FacePlusPlus). Version check, incrGrayCount (a newer version's package: GET
 * /upgrade/&lt;file&gt;.apk); Event commit.
 * About getContact (the official accounts); Mall_Recommend isOpen (the M-star mall's switch).
 * Web pages the app opens (WebPages): GET /Phone/About/..., /Phone/Activity/..., /Phone/Instruction/...,
 * /Phone/Importanthints/index, /Phone/Privacypolicyset/index, /Phone/Logoffattention/index, /mall/, each a plain
 * HTML page of its title; /Phone/acclaim/description?bookId= (a book's aid rules) and /subject/&lt;topicsId&gt; (a
 * topic and its books).
 * Images: GET /img/cover/&lt;bookId&gt;.png, /img/chapter/&lt;chapterId&gt;.png (a chapter's cover),
 * /img/bubble/&lt;bookId&gt;.png (the barrage frame of the book's identity), /img/pendant/&lt;bookId&gt;.png (its pendant),
 * /img/launch/&lt;id&gt;.png (the launching picture), /img/face/&lt;id&gt;.png (a barrage's face) and
 * /img/page/&lt;chapterId&gt;/&lt;n&gt;.png?token=..., an uploaded face at /img/icon/...; a chapter's image package (a zip of its
 * pages, for reading offline): GET /img/pkg/&lt;chapterId&gt;.zip?token=...; a page, in the package too, is encrypted as the
 * app's AesImageDecoder reads it, with the secret the chapter's answers give (Images); a paid chapter's pages and
 * package go only to the account that bought it, whose token the addresses in its answers carry. A novel's
 * chapter text: GET /txt/&lt;bookId&gt;/&lt;seqNum&gt;.txt?token=... (UTF-8), a paid one only to the account that bought it.
 */
public class StandInServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final String baseUrl;
    private final StandInData data = new StandInData();
    private final BookApis bookApis;
    private final CommentApis commentApis;
    private final RecommendApis recommendApis;
    private final AccountApis accountApis;
    private final TaskApis taskApis;
    private final UserApis userApis;
    private final NovelApis novelApis;
    private final FeedbackApis feedbackApis;
    private final ProfileApis profileApis;
    private final TradeApis tradeApis;
    private final MonthcardApis monthcardApis;
    private final MCardApis mcardApis;
    private final AcclaimApis acclaimApis;
    private final StickerApis stickerApis;
    private final TopicsApis topicsApis;
    private final HotspotApis hotspotApis;
    private final DrainageIconApis drainageIconApis;
    private final LegsApis legsApis;
    private final ActivityApis activityApis;
    private final ArticleApis articleApis;
    private final ConfigApis configApis;
    private final ReaderApis readerApis;
    private final PhotoApis photoApis;
    private final FacePlusPlus facePlusPlus;
    private final VersionApis versionApis;
    private final WebPages webPages;
    private final EventApis eventApis = new EventApis();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        Beans beans = new Beans(baseUrl, data);
        bookApis = new BookApis(data, beans);
        commentApis = new CommentApis(data, beans);
        recommendApis = new RecommendApis(data, beans);
        accountApis = new AccountApis(data);
        userApis = new UserApis(data, beans);
        novelApis = new NovelApis(data, beans);
        feedbackApis = new FeedbackApis(data);
        tradeApis = new TradeApis(data);
        profileApis = new ProfileApis(data, beans, tradeApis);
        monthcardApis = new MonthcardApis(data);
        mcardApis = new MCardApis(data, beans, profileApis);
        acclaimApis = new AcclaimApis(data, mcardApis, baseUrl);
        stickerApis = new StickerApis(baseUrl);
        topicsApis = new TopicsApis(data, beans);
        hotspotApis = new HotspotApis(data, beans);
        drainageIconApis = new DrainageIconApis(data, beans);
        legsApis = new LegsApis(data);
        activityApis = new ActivityApis(data, baseUrl, mcardApis);
        taskApis = new TaskApis(data, baseUrl, mcardApis, legsApis, activityApis);
        articleApis = new ArticleApis(data, beans);
        configApis = new ConfigApis(data, beans);
        readerApis = new ReaderApis(data, baseUrl);
        photoApis = new PhotoApis(baseUrl);
        facePlusPlus = new FacePlusPlus(baseUrl);
        versionApis = new VersionApis(baseUrl);
        webPages = new WebPages(data, topicsApis);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        // No executor: one thread answers every call in turn, so the data needs no more locking.
        server.start();
    }

    /**
     * Starts a server on a free port of 127.0.0.1.
     */
    public static StandInServer start() throws IOException {
        return new StandInServer(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
    }

    /**
     * "http://127.0.0.1:&lt;port&gt;", the value for every domain of DomainConfig.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The paths served so far, in order ("/Api/Book/getDetail", ...).
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * A test's own call: the book gets one more chapter, out now, as when its author publishes one.
     */
    public void publishChapter(String bookId) {
        data.publishChapter(bookId);
    }

    /**
     * A test's own call: the coin balance (M) of the account of the user id; besides an order a test paid, nothing pays any in.
     */
    public void setCoins(String userId, int coins) {
        data.userById(userId).coins = coins;
    }

    /**
     * A test's own call, and the only way anything is paid here: the next order the app makes (Trade
     * createOrder) answers paid when its status is asked, and its coins or month card go to the account.
     */
    public void payNextOrder() {
        tradeApis.payNextOrder();
    }

    /** A test's own call: every month card runs out now, as when its days have passed. */
    public void endMonthCards() {
        monthcardApis.endCards();
    }

    /**
     * For tests: the captcha Account getCaptcha last made for the phone, which a device would get by SMS.
     */
    public String sentCaptcha(String phone) {
        return accountApis.sentCaptcha(phone);
    }

    /**
     * A test's own call: the account gets count more of the card (id: book id, "0", level 1-4), as
     * reading and opening boxes would give it.
     */
    public void giveCard(String userId, String cardId, int count) {
        mcardApis.give(userId, cardId, count);
    }

    /** A test's own call: a newer version of the app comes out (Version check offers it, /upgrade/ serves it). */
    public void releaseVersion(int versionCode, String versionName, String desc) {
        versionApis.release(versionCode, versionName, desc);
    }

    /** For tests: the comment reports kept (Violationreport comment): account id, comment id, comment type, reason id. */
    public List<String[]> reports() {
        return data.reports;
    }

    /** For tests: the statistics events the app uploaded (Event commit), each as its JSON. */
    public List<String> uploadedEvents() {
        return eventApis.events();
    }

    /** For tests: the app's reports on recommended apps (ad statistics), as "type pkg". */
    public List<String> adReports() {
        return new ArrayList<>(taskApis.adReports);
    }

    /** A test's own call: the ad list (ad getList) also lists these positions (1 splash, 3 book list, 7 interstitial...). */
    public void listAds(int... positions) {
        taskApis.listAds(positions);
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String[] parts = path.split("/");
        try {
            // "", "img", "cover", "1001.png" or "", "img", "page", "100101", "1.png"
            if (parts.length >= 4 && parts[1].equals("img")) {
                try {
                    sendImage(exchange, parts);
                } catch (ApiError e) {
                    throw new NotFound(path);
                }
                return;
            }
            // "", "txt", "2001", "1.txt"
            if (parts.length == 4 && parts[1].equals("txt")) {
                try {
                    sendText(exchange, parts);
                } catch (ApiError e) {
                    throw new NotFound(path);
                }
                return;
            }
            // "", "apk", "<pkg>.apk": a recommended app's package (TaskApis)
            if (parts.length == 3 && parts[1].equals("apk")) {
                send(exchange, 200, "application/vnd.android.package-archive", taskApis.apk(parts[2]));
                return;
            }
            // "", "upgrade", "<file>.apk": the package of a newer version (VersionApis)
            if (parts.length == 3 && parts[1].equals("upgrade")) {
                send(exchange, 200, "application/vnd.android.package-archive", versionApis.apk(parts[2]));
                return;
            }
            // the install's channel statistic (AppActions): kept nowhere, answered done
            if (path.equals("/Spread/activate")) {
                sendEnvelope(exchange, 0, "", null);
                return;
            }
            // Face++'s cloud (detect, merge-face): the app's Face++ client comes here through facepp.api.host
            if (parts.length == 4 && (parts[1].equals("facepp") || parts[1].equals("imagepp"))) {
                Object[] answer = facePlusPlus.answer(path, readParams(exchange));
                send(exchange, (Integer) answer[0], "application/json; charset=UTF-8", GSON.toJson(answer[1]).getBytes("UTF-8"));
                return;
            }
            Params params = readParams(exchange);
            // the app's web pages (WebPages)
            byte[] page;
            try {
                page = webPages.page(path, params);
            } catch (ApiError e) {
                throw new NotFound(path);
            }
            if (page != null) {
                send(exchange, 200, "text/html; charset=UTF-8", page);
                return;
            }
            if (parts.length != 4 || !parts[1].equals("Api")) {
                throw new NotFound(path);
            }
            Object result = call(parts[2], parts[3], params);
            sendEnvelope(exchange, 0, "", result);
        } catch (ApiError e) {
            sendEnvelope(exchange, e.code, e.getMessage(), null);
        } catch (NotFound e) {
            send(exchange, 404, "text/plain; charset=UTF-8", ("Not found: " + path).getBytes("UTF-8"));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private Object call(String module, String method, Params params) {
        if (module.equals("Config") && (method.toLowerCase().contains("sticker") || method.equals("getFaceImgs"))) {
            return stickerApis.config(method, params);
        }
        switch (module) {
            case "Book":
                return bookApis.book(method, params);
            case "Category":
                return method.contains("Ebook") ? novelApis.category(method, params) : bookApis.category(method, params);
            case "Chapter":
                return method.endsWith("Vote") ? readerApis.vote(method, params) : bookApis.chapter(method, params);
            case "Search":
                // the novel search page asks with client parameters (ServiceFactory) for its recommendations
                return method.startsWith("getRec") && !params.get("client").isEmpty() ? novelApis.searchRecommend(method)
                        : bookApis.search(method, params, novelApis);
            case "Comment":
                return commentApis.chapterComment(method, params);
            case "Bookcomment":
                return commentApis.bookComment(method, params);
            case "PeriodicalComment":
                return commentApis.periodicalComment(method, params);
            case "Violationreport":
                return commentApis.report(method, params);
            case "Recommend":
                return NovelApis.isNovelList(method) ? novelApis.recommend(method, params) : recommendApis.recommend(method, params);
            case "Banners":
                return recommendApis.banners(method, params);
            case "Rank":
                // upstart: the users on the rank with their places (the app marks them beside their names)
                return method.equals("topConsume") || method.equals("upstart") ? legsApis.topConsume(params)
                        : recommendApis.rank(method, params);
            case "Device":
                // the device's daily check-in (ReactiveManager): answered done, kept nowhere
                if (!method.equals("sign")) {
                    throw new NotFound("Device/" + method);
                }
                return new LinkedHashMap<String, Object>();
            case "Account":
                return accountApis.account(method, params);
            case "User":
                return method.contains("dentity") ? acclaimApis.identity(method, params)
                        : method.endsWith("ByUserId") ? profileApis.user(method, params)
                        : method.equals("inviteCode") ? activityApis.inviteCode(params) : userApis.user(method, params);
            case "Message":
                return method.equals("feedBackHistory") ? feedbackApis.history(params) : userApis.message(method, params);
            case "Subscribe":
                return method.endsWith("ByUserId") ? profileApis.subscribe(method, params) : userApis.subscribe(method, params);
            case "Ebookchapter":
                return novelApis.chapter(method, params);
            case "Achievement":
                return method.equals("getChargePrivilege") ? tradeApis.chargePrivilege(params)
                        : method.equals("getCardList") || method.equals("getMedalsByUserId") ? profileApis.achievement(method, params)
                        : mcardApis.achievement(method, params);
            case "Feedback":
                return feedbackApis.feedback(method, params);
            case "Machinerecommend":
                return novelApis.machineRecommend(method, params);
            case "Task":
                return taskApis.task(method, params);
            case "ad":
                return taskApis.ad(method, params);
            case "Trade":
                return method.equals("payChapters") ? readerApis.payChapters(params) : tradeApis.trade(method, params);
            case "Barrage":
                return readerApis.barrage(method, params);
            case "Monthcard":
                return monthcardApis.monthcard(method, params);
            case "MCard":
                return mcardApis.mcard(method, params);
            case "Acclaim":
                return acclaimApis.acclaim(method, params);
            case "Topics":
                return topicsApis.topics(method, params);
            case "Topicscomment":
                return topicsApis.topicsComment(method, params);
            case "Hotspot":
                return hotspotApis.hotspot(method, params);
            case "DrainageIcon":
                return drainageIconApis.drainageIcon(method, params);
            case "Legs":
                return legsApis.legs(method, params);
            case "Activity":
                return method.equals("getRegGuide") ? accountApis.regGuide() : activityApis.activity(method, params);
            case "Article":
                return articleApis.article(method, params);
            case "Articlecomment":
                return articleApis.articleComment(method, params);
            case "Config":
                return method.equals("getIdentity") ? acclaimApis.identity(method, params) : configApis.config(method, params);
            case "Photo":
                return photoApis.photo(method, params);
            case "Version":
                return versionApis.version(method, params);
            case "Event":
                return eventApis.event(method, params);
            case "About":
                // AboutUsBean: the official accounts, which the app keeps for its about page
                if (!method.equals("getContact")) {
                    throw new NotFound(module + "/" + method);
                }
                return Beans.obj("weiboName", data.weiboName, "weiboId", data.weiboId, "wechatName", data.wechatName,
                        "wechatId", data.wechatId, "qqNum", data.qqGroupNum, "qqId", data.qqGroupKey, "email", data.email);
            case "Mall_Recommend":
                // the M-star mall's switch (FeatureSwitch)
                if (!method.equals("isOpen")) {
                    throw new NotFound(module + "/" + method);
                }
                return Beans.obj("state", data.mallOpen);
            case "Upload":
                return userApis.upload(method, params, baseUrl);
            default:
                throw new NotFound(module + "/" + method);
        }
    }

    private void sendImage(HttpExchange exchange, String[] parts) throws IOException {
        byte[] image;
        if (parts[2].equals("cover") && parts.length == 4) {
            String bookId = parts[3].replace(".png", "");
            image = Images.cover(data.isNovel(bookId) ? bookId : data.book(bookId).id);
        } else if (parts[2].equals("scene") && parts.length == 4) {
            image = PhotoApis.png(PhotoApis.scene(parts[3]));
        } else if (parts[2].equals("frame") && parts.length == 4) {
            image = PhotoApis.frame(parts[3]);
        } else if (parts[2].equals("bubble") && parts.length == 4) {
            image = Images.bubble(data.book(parts[3].replace(".png", "")).id);
        } else if (parts[2].equals("launch") && parts[3].equals(data.launchingPage[0] + ".png")) {
            image = Images.launching(data.launchingPage[0]);
        } else if (parts[2].equals("pendant") && parts.length == 4) {
            image = Images.pendant(data.book(parts[3].replace(".png", "")).id);
        } else if (parts[2].equals("face") && parts.length == 4) {
            image = StickerApis.face(parts[3].replace(".png", ""));
        } else if (parts[2].equals("activity") && parts[3].equals(data.activityId + ".png")) {
            image = Images.face(data.activityId);
        } else if (parts[2].equals("icon") && parts.length == 4) {
            image = userApis.icon(parts[3]);
        } else if (parts[2].equals("chapter") && parts.length == 4) {
            image = Images.cover(data.chapter(parts[3].replace(".png", "")).id);
        } else if (parts[2].equals("page") && parts.length == 5) {
            Chapter chapter = readable(exchange, parts[3]);
            int page = Integer.parseInt(parts[4].replace(".png", ""));
            if (page < 1 || page > chapter.pageCount) {
                throw new NotFound(exchange.getRequestURI().getPath());
            }
            image = Images.encryptedPage(chapter.id, page);
        } else if (parts[2].equals("pkg") && parts.length == 4) {
            send(exchange, 200, "application/zip", Images.pagePackage(readable(exchange, parts[3].replace(".zip", ""))));
            return;
        } else {
            throw new NotFound(exchange.getRequestURI().getPath());
        }
        send(exchange, 200, "image/png", image);
    }

    /**
     * The chapter of a page or package asked for: a paid one only for the account that bought it,
     * named by the token its address carries (the chapter answer gives the addresses).
     */
    private Chapter readable(HttpExchange exchange, String chapterId) throws IOException {
        Chapter chapter = data.chapter(chapterId);
        if (!chapter.readBy(data.user(readParams(exchange)))) {
            throw new NotFound(exchange.getRequestURI().getPath());
        }
        return chapter;
    }

    /**
     * The text of a novel's chapter; a paid one only for the account that bought it, named by the token its address carries.
     */
    private void sendText(HttpExchange exchange, String[] parts) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!data.isNovel(parts[2]) || !parts[3].matches("[0-9]+\\.txt")) {
            throw new NotFound(path);
        }
        Novel novel = data.novel(parts[2]);
        int seqNum = Integer.parseInt(parts[3].replace(".txt", ""));
        if (!novel.hasChapter(seqNum) || !novel.readBy(data.user(readParams(exchange)), seqNum)) {
            throw new NotFound(path);
        }
        send(exchange, 200, "text/plain; charset=UTF-8", novel.text(seqNum).getBytes("UTF-8"));
    }

    private static Params readParams(HttpExchange exchange) throws IOException {
        Params params = new Params();
        params.putForm(exchange.getRequestURI().getRawQuery());
        byte[] bytes = readAll(exchange.getRequestBody());
        String body = new String(bytes, "UTF-8");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            params.putMultipart(bytes, contentType.substring(contentType.indexOf("boundary=") + 9));
        } else if (contentType != null && contentType.startsWith("application/json")) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> member : json.entrySet()) {
                JsonElement value = member.getValue();
                params.put(member.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else {
            params.putForm(body);
        }
        return params;
    }

    private static void sendEnvelope(HttpExchange exchange, int errorCode, String errorMsg, Object data)
            throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("errorCode", errorCode);
        envelope.put("errorMsg", errorMsg);
        envelope.put("data", data);
        send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(envelope).getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        while ((n = in.read(bytes)) != -1) {
            buffer.write(bytes, 0, n);
        }
        return buffer.toByteArray();
    }
}
