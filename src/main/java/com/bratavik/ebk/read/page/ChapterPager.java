/*
 * Lays out a book's text into screen-sized pages and draws them with a header, a footer, a battery
 * gauge and a clock. A position is a group index (chapterIndex into bookChapterList) plus a
 * chapter index inside that group (pageIndex); the Page objects are screen pages. Subclasses
 * supply loadChapterPages, and paginate turns a ChapterBean and its reader into measured pages,
 * optionally adding ad pages and a closing end page. moveNext and movePrev step through
 * currentPages and at either edge call loadNextChapter or loadPrevChapter, which reuse the
 * prefetched nextPages or the weakly cached previous list. restoreProgress has to run before
 * loadCurrentChapter, and onSizeChanged has to set the content size before pagination gives usable
 * pages.
 */
package com.bratavik.ebk.read.page;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.ralrodex.cm.business.page.reader.ReadChapterEndAdManager;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.bratavik.ebk.read.brightness.BrightnessSettings;
import com.bratavik.ebk.read.dao.BookRecordBean;
import com.bratavik.ebk.read.dao.ChapterBean;
import com.bratavik.ebk.read.page.animation.PageFrame;
import com.bratavik.ebk.read.utils.BookRecordDao;
import com.bratavik.ebk.read.utils.ChapterTitleUtils;
import com.bratavik.ebk.read.utils.DensityUtils;
import com.bratavik.ebk.read.utils.IOUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base that keeps the reading position, pagination caches and paints, and leaves loading
 * a chapter's pages to subclasses.
 */
public abstract class ChapterPager {

    private PageView pageView;
    /**
     * Holds bookChapterList, split into groups of 50 ChapterBeans, plus the saved position;
     * assigned by restoreProgress.
     */
    protected BookRecordBean bookRecord;
    protected PageListener listener;

    /**
     * Index of a group in bookChapterList, not a chapter seqNum.
     */
    protected int chapterIndex;
    /**
     * Group index before the last group change; resetCurrentPage compares it with chapterIndex to
     * tell which way the last move went.
     */
    protected int lastChapterIndex;
    /**
     * Index of the chapter inside the current group; the group's first seqNum plus this value
     * gives the real seqNum.
     */
    protected int pageIndex = 0;
    private boolean nightMode;
    private int batteryLevel;
    private int bgColor;
    /**
     * Together with the answer from ReadChapterEndAdManager, decides in isChapterVisible whether
     * paginate inserts ad pages.
     */
    protected boolean paidEnabled;
    /**
     * When set, paginate appends an end page after the book's last chapter.
     */
    protected boolean endMarkEnabled;
    /**
     * Theme index used outside night mode; setThemeColors stores it, except in the night-mode
     * theme 5 case.
     */
    private int savedTheme;

    public boolean isNightMode() {
        return nightMode;
    }

    public static final int STATE_LOADING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_LOAD_FAILED = 3;
    public static final int STATE_EMPTY = 4;
    public static final int STATE_PARSING = 5;
    public static final int STATE_PARSE_FAILED = 6;
    /**
     * drawPageBody draws text only in STATE_READY, and isBlockedByState refuses page turns in
     * STATE_LOADING and STATE_LOAD_FAILED.
     */
    protected int pageState = STATE_LOADING;

    /**
     * These values are dp or sp and are converted through DensityUtils; FOOTER_HEIGHT becomes
     * verticalPadding, which is reserved at both the top and the bottom.
     */
    private static final int FOOTER_HEIGHT = 28;
    private static final int HEADER_TEXT_SIZE = 12;
    private static final int MARGIN_SIZE = 12;
    private static final int SMALL_GAP = 4;
    /**
     * ARGB value with alpha 0x88, shared by the header text and the battery in night mode.
     */
    private static final int HINT_COLOR = 0x88BFBFBF;
    //文本大小等配置
    private int textSize;
    private int titleTextSize;
    private int textColor;
    //画笔
    private Paint headerPaint;
    private TextPaint contentPaint;
    private TextPaint titlePaint;
    private Paint clearPaint;
    private Paint batteryPaint;

    /**
     * Space added after each wrapped body line, derived from textSize.
     */
    private int contentGap;

    /**
     * Space added after each title line, derived from titleTextSize.
     */
    private int titleSpacing;

    /**
     * Space after a paragraph's last line; it replaces contentGap for that line.
     */
    private int lineSpacing;
    //上下边距
    private int verticalPadding;
    //左右边距
    private int horizontalPadding;
    // 屏幕相关
    private int viewWidth;
    private int viewHeight;
    private int contentWidth;
    private int contentHeight;
    /**
     * Page shown before the last turn; resetCurrentPage puts it back.
     */
    private Page previousPage;
    private Page currentPage;
    /**
     * Prefetched pages of the following chapter, filled by preloadNextChapter; it is dropped
     * whenever the position jumps or the layout changes.
     */
    private List<Page> nextPages;
    /**
     * Pages of the chapter on screen, including any ad and end pages; Page.position equals the
     * index in this list.
     */
    private List<Page> currentPages;
    protected boolean initialized = false;
    /**
     * Shallow copy of the list that was left on the last forward chapter change, held weakly so
     * loadPrevChapter can skip repagination if it has not been collected.
     */
    private WeakReference<List<Page>> cachedPagesRef;

    /**
     * pageIndex before the last chapter change; used with lastChapterIndex by resetCurrentPage.
     */
    private int savedPageIndex = 0;
    /**
     * Gap reserved above the first title line, both in paginate and in drawPageBody.
     */
    private int titleTopMargin;

    /**
     * Subscription of the running prefetch; it is disposed before each new prefetch and on every
     * jump so a stale result cannot overwrite nextPages.
     */
    private Disposable loadDisposable;

    private BrightnessSettings readSettings;

    /**
     * The order matters: initDimensions sets textColor and bgColor, initPaints reads them, and
     * initPageView passes bgColor to the view.
     */
    public ChapterPager(PageView pageView) {
        this.pageView = pageView;
        initDimensions();
        initPaints();
        initPageView();
    }

    /**
     * Reads the persisted size, mode and theme and derives every spacing value from the text size.
     */
    private void initDimensions() {
        readSettings = BrightnessSettings.getInstance();
        textSize = readSettings.getTextSize();
        // 标题字体大小由设置的内容字体大小确定
        titleTextSize = textSize + DensityUtils.sp2px(4);
        //是否在黑暗模式
        nightMode = readSettings.isNightMode();
        //取出存储在本地用户保存的背景色
        savedTheme = readSettings.getTheme();
        if(nightMode){
            // Night mode uses theme index 5. At this point the paints are still null, so
            // applyTheme returns early, and initialized is false, so the view is not touched.
            setThemeColors(5);
        }else{
            setThemeColors(savedTheme);
        }

        horizontalPadding = DensityUtils.dp2px(MARGIN_SIZE);
        verticalPadding = DensityUtils.dp2px(FOOTER_HEIGHT);
        // The spacings grow linearly with text size; for textSize 44, contentGap = (int)(30.0 +
        // 1.45) = 31 and lineSpacing = (int)(56.0 + 2.18) = 58. For titleTextSize 56,
        // titleTopMargin = (int)(80.32 + 10) = 90.
        contentGap = (int) (textSize * 0.681818F + 1.454545F);
        titleSpacing = (int) (titleTextSize * 0.681818F + 1.454545F);
        lineSpacing = (int) (textSize * 1.272727F + 2.181818F);
        titleTopMargin = (int) (titleTextSize * 1.434343F + 10.0F);
    }

    /**
     * Creates every paint from the colors and sizes set earlier. applyTheme is called again at the
     * end because its call during initDimensions returned early while the paints were null.
     */
    private void initPaints() {
        headerPaint = new Paint();
        headerPaint.setColor(HINT_COLOR);
        headerPaint.setTextAlign(Paint.Align.LEFT);
        headerPaint.setTextSize(DensityUtils.sp2px(HEADER_TEXT_SIZE));
        headerPaint.setAntiAlias(true);
        headerPaint.setSubpixelText(true);

        contentPaint = new TextPaint();
        contentPaint.setColor(textColor);
        contentPaint.setTextSize(textSize);
        contentPaint.setAntiAlias(true);

        titlePaint = new TextPaint();
        titlePaint.setColor(textColor);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setAntiAlias(true);

        clearPaint = new Paint();
        clearPaint.setColor(bgColor);

        batteryPaint = new Paint();
        batteryPaint.setAntiAlias(true);
        batteryPaint.setColor(HINT_COLOR);
        // 设置页面应用对应的主题
        applyTheme(savedTheme);
    }

    private void initPageView() {
        pageView.initPage();
        pageView.setBgColor(bgColor);
    }

    /**
     * Jumps to a chapter without loading it. The state stays STATE_LOADING until something such as
     * loadCurrentChapter paginates again, and the page turns are blocked until then.
     */
    public void setChapterAndPage(int newChapter, int newPage) {
        pageState = STATE_LOADING;
        pageIndex = newPage;
        chapterIndex = newChapter;

        // The cached previous list, the running prefetch and the prefetched pages all belong to
        // the old position, so all three are dropped.
        cachedPagesRef = null;
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        nextPages = null;

        if (listener != null) {
            listener.onPageChanged(chapterIndex, pageIndex);
            // preloadChapterIfNeeded calls the listener without a null check, so it only runs
            // inside this guard.
            preloadChapterIfNeeded();
        }
        if (currentPage != null) {
            currentPage.position = 0;
        }
        pageView.refreshPage();
    }

    /**
     * getPageAt clamps positions past the end to the last page, but a negative position throws.
     */
    public void showPageAt(int pagePos) {
        currentPage = getPageAt(pagePos);
        pageView.refreshPage();
    }

    /**
     * Redraws only when pageView reports that it is prepared and idle.
     */
    public void refreshIfVisible() {
        if (pageView.isPrepared() && pageView.isIdle()) {
            pageView.drawCurPage(true);
        }
    }

    /**
     * The level is read as a percentage; drawBattery scales the bar by level / 100.
     */
    public void setBatteryLevel(int level) {
        batteryLevel = level;
        if (pageView.isPrepared() && pageView.isIdle()) {
            pageView.drawCurPage(true);
        }
    }

    /**
     * Does nothing before the first loadCurrentChapter. It recomputes the same spacing formulas as
     * initDimensions, stores the new size and repaginates only when the current chapter is ready.
     */
    public void setTextSize(int newSize) {
        if (!initialized) {
            return;
        }
        textSize = newSize;
        contentGap = (int) (textSize * 0.681818F + 1.454545F);
        lineSpacing = (int) (textSize * 1.272727F + 2.181818F);

        // 标题字体大小由设置的内容字体大小确定
        titleTextSize = textSize + DensityUtils.sp2px(4);
        titleSpacing = (int) (titleTextSize * 0.681818F + 1.454545F);
        titleTopMargin = (int) (titleTextSize * 1.434343F + 10.0F);
        contentPaint.setTextSize(textSize);
        titlePaint.setTextSize(titleTextSize);
        readSettings.setTextSize(textSize);

        // 需要重新分页,清除缓存
        cachedPagesRef = null;
        // Pages laid out with the old size are no longer valid, so the cache is cleared and the
        // prefetch is cancelled.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        nextPages = null;
        if (pageState == STATE_READY) {
            currentPages = loadChapterPages(chapterIndex, pageIndex);
            // 调整currentPage.position来调整页面位置
            if (currentPage.position >= currentPages.size()) {
                currentPage.position = currentPages.size() - 1;
            }
        }
        currentPage = getPageAt(currentPage.position);
        pageView.refreshPage();
    }

    /**
     * Night mode always uses theme index 5 for colors; turning it off restores savedTheme.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        //设置背景主题和文字颜色的渲染
        if (this.nightMode) {
            applyTheme(5);
            setThemeColors(5);
        }
        else {
            applyTheme(savedTheme);
            setThemeColors(savedTheme);
        }

        readSettings.setNightMode(nightMode);
    }

    /**
     * In night mode both branches give HINT_COLOR whatever the theme. Otherwise the color comes
     * from headerColors[theme], so theme must be a valid index into that array.
     */
    private void applyTheme(int theme) {
        //应用上时间电池的主题色
        if (headerPaint == null || batteryPaint == null)
        return;
        int[] headerColor = BrightnessSettings.getInstance().headerColors;
        if (nightMode && theme == 5) {
            headerPaint.setColor(HINT_COLOR);
            batteryPaint.setColor(HINT_COLOR);
        }else if(nightMode) {
            headerPaint.setColor(HINT_COLOR);
            batteryPaint.setColor(HINT_COLOR);
        }else {
            headerPaint.setColor(ContextCompat.getColor(BaseApplication.context, headerColor[theme]));
            batteryPaint.setColor(ContextCompat.getColor(BaseApplication.context, headerColor[theme]));
        }
    }

    /**
     * textColor is the same resource for every theme. Only the night-mode theme 5 case skips
     * persisting the theme, so savedTheme keeps the last daytime choice.
     */
    public void setThemeColors(int theme) {
        applyTheme(theme);

        textColor = ContextCompat.getColor(BaseApplication.context, cn.jzvd.R.color.standard_black_second_level_color_c4);
        int[] bgColorList = BrightnessSettings.getInstance().bgColors;
        if (nightMode && theme == 5) {
            bgColor = ContextCompat.getColor(BaseApplication.context, com.ralrodex.cm.R.color.black);
        } else if (nightMode) {
            savedTheme = theme;
            readSettings.setTheme(theme);
            bgColor = ContextCompat.getColor(BaseApplication.context, bgColorList[theme]);
        }else {
            savedTheme = theme;
            readSettings.setTheme(theme);
            bgColor = ContextCompat.getColor(BaseApplication.context, bgColorList[theme]);
        }

        // Before initialization only the fields change; the constructor path reaches this point
        // before the paints and the view are ready.
        if (!initialized) {
            return;
        }

        pageView.setBgColor(bgColor);
        contentPaint.setColor(textColor);
        pageView.refreshPage();
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public int getPageState() {
        return pageState;
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Saves the real seqNum, the chapter title, the page position and the time; it is skipped
     * until the first loadCurrentChapter.
     */
    public void saveReadProgress() {
        if (!initialized) {
            // 尚未准备好, 不需要保存进度
            return;
        }
        // The real seqNum is the group's first seqNum plus pageIndex; a group starting at 51 with
        // pageIndex 3 gives 54.
        List<ChapterBean> chapter = bookRecord.bookChapterList.get(chapterIndex);
        // 保存真实序号
        bookRecord.setSeqNum(chapter.get(0).seqNum + pageIndex);
        bookRecord.setChapterTitle(chapter.get(pageIndex).chapterTitle);
        // End and ad pages are stored as the page before them, so a restore lands on text.
        bookRecord.setPagePos(currentPage.isEndPage || currentPage.isAdPage ? currentPage.position - 1 : currentPage.position);
        bookRecord.setLastRead(System.currentTimeMillis());
        BookRecordDao.getInstance().saveRecord(bookRecord, true);
    }

    /**
     * Turns the saved seqNum back into a group and chapter position. It returns before storing the
     * record if the chapter list is empty, and the selected group must already hold at least one
     * entry.
     */
    public void restoreProgress(BookRecordBean record) {
        List<List<ChapterBean>> allChapter = record.bookChapterList;
        if (allChapter == null || allChapter.size() == 0) {
            return;
        }
        bookRecord = record;

        // With 50 chapters per group, seqNum 100 maps to group 1 and seqNum 101 to group 2.
        // pageIndex then becomes 100 - 51 = 49 when group 1 starts at 51.
        int savedChapter = bookRecord.getSeqNum();
        // 每组50章
        chapterIndex = savedChapter % 50 == 0 ?
                savedChapter / 50 - 1 :
                savedChapter / 50;
        lastChapterIndex = chapterIndex;
        // 页号实际为章节列表中的顺序号
        pageIndex = savedChapter - allChapter.get(chapterIndex).get(0).seqNum;
        // Remembered as the pre-move index so the first resetCurrentPage sees no chapter change.
        savedPageIndex = pageIndex;
        // 按需预加载相邻的章节列表
        preloadChapterIfNeeded();
    }

    // 加载本章数据
    public void loadCurrentChapter() {
        // Paginates synchronously, then starts the prefetch of the following chapter. STATE_EMPTY
        // set by paginate is kept rather than overwritten with STATE_READY.
        currentPages = loadChapterPages(chapterIndex, pageIndex);
        preloadNextChapter();
        if (pageState != STATE_EMPTY) {
            pageState = STATE_READY;
        }
        // 设置当前页
        if (!initialized) {
            initialized = true;
            // The first load restores the saved page position, clamped to the new page count,
            // because a different text size can give fewer pages.
            int savedPage = bookRecord.getPagePos();
            if (savedPage >= currentPages.size()) {
                savedPage = currentPages.size() - 1;
            }
            currentPage = getPageAt(savedPage);
            // If the restored position falls on an end or ad page, the reader is moved back one
            // page onto text.
            if (currentPage.isEndPage || currentPage.isAdPage) {
                currentPage = getPageAt(savedPage - 1);
            }
            // Seeds previousPage so a resetCurrentPage right after the first load has a page to
            // return to.
            previousPage = currentPage;
            if (listener != null) {
                listener.onPageChanged(chapterIndex, pageIndex);
            }
        } else {
            currentPage = getPageAt(0);
        }
        pageView.drawCurPage(false);
    }

    /**
     * The next page-turn attempt moves this state back to STATE_LOADING through isBlockedByState.
     */
    public void showLoadFailed() {
        pageState = STATE_LOAD_FAILED;
        pageView.drawCurPage(false);
    }

    /**
     * Returns the pager to its pre-load state; clearing the record's chapter list empties the
     * shared list in place, so restoreProgress needs a populated list again.
     */
    public void release() {
        initialized = false;
        pageState = STATE_LOADING;
        nextPages = null;
        if (bookRecord != null && bookRecord.bookChapterList != null) {
            // Clears the list held by the record object itself, not a copy.
            bookRecord.bookChapterList.clear();
        }
        if (currentPages != null) {
            currentPages.clear();
        }
        cachedPagesRef = null;
        previousPage = null;
        currentPage = null;
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        pageView.clearPage();
    }

    // 各子类对应各自的处理逻辑
    @Nullable
    protected abstract List<Page> loadChapterPages(int chapter, int page);

    /**
     * 解析章节内容并分页
     */
    List<Page> paginate(ChapterBean chapterBean, BufferedReader chapterInR, int chapter, int page) {
        // The title is laid out first, as its own paragraph with titlePaint, then each line from
        // the reader is laid out as a body paragraph. rHeight counts the vertical pixels left on
        // the page, starting from contentHeight.
        List<Page> chapterPages = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        int rHeight = contentHeight;
        int titleLines = 0;
        // isTitle starts true, so the loop body runs once with the title before anything is read.
        String paragraph = chapterBean.getTitle();
        boolean isTitle = true;
        try {
            // Because of the short circuit, readLine is not called on the pass that handles the
            // title.
            while (isTitle || (paragraph = chapterInR.readLine()) != null) {
                // Every whitespace character is removed, including spaces inside the paragraph,
                // and lines that end up empty are skipped. Each kept paragraph then gets a
                // two-space indent and a trailing newline, which drawPageBody uses to recognize a
                // paragraph's last line.
                if(!isTitle){
                    // 去除段落中的空白字符
                    paragraph = paragraph.replaceAll("\\s", "") ;
                    if (paragraph.equals("")) {
                        continue;
                    }
                    // 段首缩进并以换行结尾
                    paragraph = ChapterTitleUtils.convertText("  " + paragraph + "\n");
                }
                else{
                    // 标题先减去顶部间距
                    rHeight -= titleTopMargin;
                }
                // Takes one measured line per pass until the paragraph is consumed.
                while (paragraph.length() > 0) {
                    //开始布局了 剪去一行字高
                    if (isTitle) {
                        // The line's text height is reserved before checking whether it fits.
                        rHeight -= titlePaint.getTextSize();
                    }
                    else {
                        rHeight -= contentPaint.getTextSize();
                    }
                    // 剩余空间不足一行时新起一页
                    if (rHeight < 0) {
                        // When the line does not fit, the lines gathered so far become a page, and
                        // the same remaining text is tried again on a fresh page because continue
                        // does not consume it.
                        Page page0 = new Page();
                        page0.position = chapterPages.size();
                        page0.title = chapterBean.getTitle();
                        page0.lines = new ArrayList<>(lines);
                        page0.titleLines = titleLines;
                        chapterPages.add(page0);

                        lines.clear();
                        rHeight = contentHeight;
                        titleLines = 0;
                        continue;
                    }
                    int count;
                    // 计算一行能容纳的字数
                    if (isTitle) {
                        // breakText counts how many leading characters fit within contentWidth.
                        count = titlePaint.breakText(paragraph, true, contentWidth, null);
                    } else {
                        count = contentPaint.breakText(paragraph, true, contentWidth, null);
                    }
                    String subStr = paragraph.substring(0, count);
                    // A leftover lone newline is not stored as a line, although its text height
                    // was already taken from rHeight.
                    if (!subStr.equals("\n")) {
                        lines.add(subStr);
                        if (isTitle) {
                            // 记录标题行数
                            titleLines += 1;
                            rHeight -= titleSpacing;
                        } else {
                            rHeight -= contentGap;
                        }
                    }
                    paragraph = paragraph.substring(count);
                }
                // After a body paragraph, the contentGap just taken is swapped for lineSpacing;
                // with textSize 44 that costs 58 - 31 = 27 extra pixels.
                if (!isTitle && lines.size() != 0) {
                    // 段落末行用段间距替换行间距
                    rHeight = rHeight - lineSpacing + contentGap;
                }
                // The last title line's spacing is given back and titleTopMargin is taken instead,
                // leaving a larger gap before the body.
                if (isTitle) {
                    // 减去标题下一行的空隙
                    rHeight = rHeight - titleTopMargin + titleSpacing;
                    isTitle = false;
                }
            }
            // Whatever lines remain after the reader is exhausted form the final page.
            if (lines.size() != 0) {
                Page page0 = new Page();
                page0.position = chapterPages.size();
                page0.title = chapterBean.getTitle();
                page0.lines = new ArrayList<>(lines);
                page0.titleLines = titleLines;
                chapterPages.add(page0);
                // 清空列表
                lines.clear();
            }
        } catch (FileNotFoundException e) {
            // On any exception reading stops, and the pages built so far are kept; the reader is
            // closed in finally in every case.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(chapterInR);
        }
        // This only happens when neither the title nor the body gave a line. The single blank page
        // keeps callers from indexing an empty list.
        if (chapterPages.size() == 0) {
            // 没有内容时添加一个空页
            Page page0 = new Page();
            page0.lines = new ArrayList<>(1);
            chapterPages.add(page0);
            pageState = STATE_EMPTY;
        }
        List<Page> newPages = chapterPages;
        // isChapterVisible receives the chapter's seqNum. The ad branch also calls listener
        // without a null check.
        if (isChapterVisible(chapterBean.seqNum)) {
            // With N = 3 and 7 text pages the result is p0 p1 p2 Ad p3 p4 p5 Ad p6, and every
            // position is renumbered to its new index.
            if (chapterPages.size() >= listener.getPagesPerChapter()) {
                newPages = new ArrayList<>();
                int pageCount = 0;
                for (Page pg : chapterPages) {
                    if (pageCount == listener.getPagesPerChapter()) {
                        // 插入广告页
                        Page adPage = new Page();
                        adPage.isAdPage = true;
                        adPage.title = pg.title;
                        adPage.position = newPages.size();
                        newPages.add(adPage);
                        pageCount = 0;
                    }
                    pg.position = newPages.size();
                    newPages.add(pg);
                    pageCount += 1;
                }
                // 若最后一小部分过小,则不单独开页做广告
                int childPage = 0;
                // Counts the text pages after the last ad page; index 0 is never counted.
                for (int idx = newPages.size() - 1; idx > 0; idx--) {
                    Page p = newPages.get(idx);
                    if (p.isAdPage) {
                        break;
                    }
                    childPage += 1;
                }
                // A trailing ad is added only if at least (N + 1) / 2 pages follow the last ad.
                // With N = 3, one page p6 is too few (1 < 2), while 8 pages leave p6 p7 and get
                // one. Exactly 3 pages also count 2 and end with an ad.
                if (childPage >= (listener.getPagesPerChapter() + 1) / 2) {
                    // 插入广告页
                    Page adPage = new Page();
                    adPage.isAdPage = true;
                    adPage.title = newPages.get(newPages.size() - 1).title;
                    adPage.position = newPages.size();
                    newPages.add(adPage);
                }
            } else {
                // A chapter shorter than N pages gets a single ad page at its end; here
                // chapterPages and newPages are the same list.
                Page adPage = new Page();
                adPage.isAdPage = true;
                adPage.title = chapterPages.get(chapterPages.size() - 1).title;
                adPage.position = chapterPages.size();
                chapterPages.add(adPage);
            }
        }
        // On the book's last chapter a trailing ad page is replaced by the end page.
        boolean isLastChapterPage = isLastChapterPage(chapter, page);
        if (endMarkEnabled && isLastChapterPage) {
            if (newPages.get(newPages.size() - 1).isAdPage) {
                newPages.remove(newPages.size() - 1);
            }
            Page endPage = new Page();
            endPage.isEndPage = true;
            endPage.title = newPages.get(newPages.size() - 1).title;
            endPage.position = newPages.size();
            newPages.add(endPage);
        }
        return newPages;
    }


    // 是否为全书最后一章
    protected boolean isLastChapterPage(int chapter, int page) {
        // True when the chapter's seqNum equals bookRecord.chapterCount.
        return bookRecord.bookChapterList.get(chapter).get(page).seqNum
                == bookRecord.chapterCount;
    }

    //渲染当前显示的页面
    void renderPage(PageFrame frame, boolean canvasOnly) {
        // Header, footer, battery and time go to the background bitmap every time. The page body
        // is drawn into the frame only when canvasOnly is false.
        drawPageContent(pageView.getBgBitmap(), canvasOnly);
        if (!canvasOnly) {
            drawPageBody(frame);
        }
        pageView.invalidate();
    }

    //渲染头部，底部以及canvas画布
    private void drawPageContent(PageFrame frame, boolean canvasOnly) {
        // The Canvas draws straight into frame.bitmap.
        Canvas c = new Canvas(frame.bitmap);
        int paddingTop = DensityUtils.dp2px(3);
        if (!canvasOnly) {
            // 绘制背景
            c.drawColor(bgColor);
            // 绘制页眉
            float x;
            // FontMetrics.top is negative, so this baseline puts the tops of the glyphs at
            // paddingTop.
            float y = paddingTop - headerPaint.getFontMetrics().top;
            // The chapter title is right-aligned at the right padding. When the pages are not
            // ready, the title comes from the chapter list instead, which needs pageIndex to be
            // valid for that group.
            if (pageState == STATE_READY && !TextUtils.isEmpty(currentPage.title)) {
                String chapterTitle = currentPage.title;
                // 绘制章节标题
                x = viewWidth - horizontalPadding - headerPaint.measureText(chapterTitle);
                c.drawText(currentPage.title, x, y, headerPaint);
            } else if (bookRecord != null && bookRecord.bookChapterList != null && bookRecord.bookChapterList.size() != 0) {
                List<ChapterBean> chapter = bookRecord.bookChapterList.get(chapterIndex);
                if (chapter != null && chapter.size() != 0) {
                    String chapterTitle = chapter.get(pageIndex).getTitle();
                    //绘制章节标题
                    x = viewWidth - horizontalPadding - headerPaint.measureText(chapterTitle);
                    c.drawText(chapterTitle, x, y, headerPaint);
                }
            }
            // 绘制书籍名称
            if (bookRecord != null) {
                c.drawText(bookRecord.bookName, horizontalPadding, y, headerPaint);
            }

            // 绘制页脚
            y = viewHeight - headerPaint.getFontMetrics().bottom - paddingTop;
            // The page number counts ad and end pages too, since it uses the size of currentPages.
            if (pageState == STATE_READY) {
                // 绘制页码
                c.drawText((currentPage.position + 1) + "/" + currentPages.size(), horizontalPadding, y, headerPaint);
            }
        } else {
            // 仅重绘页脚右侧区域
            clearPaint.setColor(bgColor);
            // canvasOnly repaints only the right half of the footer strip in the background color,
            // so the page number on the left stays and the battery and clock are drawn fresh.
            c.drawRect(viewWidth/2, viewHeight - verticalPadding + DensityUtils.dp2px(2), viewWidth, viewHeight, clearPaint);
        }
        // 绘制电池和当前时间
        int left = drawBattery(c, paddingTop);
        // The battery is drawn first because the time is placed relative to the battery's left
        // edge.
        drawTime(c, paddingTop, left);
    }

    private void drawTime(Canvas c, int paddingTop, int batteryLeft) {
        float leftEnd = batteryLeft;

        float y = viewHeight - headerPaint.getFontMetrics().bottom - paddingTop;

        // 绘制当前时间
        String strTime = ChapterTitleUtils.formatTime(System.currentTimeMillis(), "HH:mm");
        // 从电池的左边界获得right位置
        float x = leftEnd - headerPaint.measureText(strTime) - DensityUtils.dp2px(4);
        // The time ends 4dp left of the battery, on the same baseline as the footer page number.
        c.drawText(strTime, x, y, headerPaint);
    }

    /**
     * The battery body is as wide as "xxx" in the header paint and as tall as its text size, and a
     * 2dp head sits at the right padding. The method returns the body's left edge for drawTime.
     */
    private int drawBattery(Canvas c, int paddingTop) {
        int right = viewWidth - horizontalPadding;
        int bottom = viewHeight - paddingTop;
        int bodyWidth = (int)headerPaint.measureText("xxx");
        int bodyHeight = (int)headerPaint.getTextSize();
        int headHeight = DensityUtils.dp2px(6);
        int headLeft = right - DensityUtils.dp2px(2);
        int headTop = bottom - (bodyHeight + headHeight) / 2;
        Rect headRect = new Rect(headLeft, headTop, right, headHeight + headTop - DensityUtils.dp2px(2));
        batteryPaint.setStyle(Paint.Style.FILL);
        // 画电池头
        c.drawRect(headRect, batteryPaint);

        // 电池外壳矩形
        Rect batteryBound = new Rect(headLeft - bodyWidth,
                bottom - bodyHeight, headLeft, bottom - DensityUtils.dp2px(2));
        batteryPaint.setStyle(Paint.Style.STROKE);
        batteryPaint.setStrokeWidth(1);
        // 画电池外壳
        c.drawRect(batteryBound, batteryPaint);
        // 留2个像素的边框
        float batteryWidth = (batteryBound.width() - 2 - 1) * (batteryLevel / 100.f);
        // The bar is inset 2px inside the 1px outline; a 30px wide body at level 50 gives a bar
        // (30 - 3) * 0.5 = 13.5px wide.
        RectF batteryBar = new RectF(batteryBound.left + 1 + 1,
                batteryBound.top + 1 + 1, batteryBound.left + 1 + 1 + batteryWidth,
                batteryBound.bottom - 1 - 1);
        batteryPaint.setStyle(Paint.Style.FILL);
        // 画电池电量条
        c.drawRect(batteryBar, batteryPaint);

        return batteryBound.left;
    }

    private void drawPageBody(PageFrame frame) {
        Canvas c = new Canvas(frame.bitmap);
        Page page = currentPage;
        // 结束页
        if (page != null && page.isEndPage) {
            // The frame flags record what the frame holds; end and ad pages are drawn by the
            // listener into the frame's adContainer and the text layout is skipped.
            frame.isEndPage = true;
            frame.isAdPage = false;
            listener.drawPageAd(c, textColor, nightMode, frame.adContainer);
            return;
        }
        // 广告页
        if (page != null && page.isAdPage) {
            frame.isAdPage = true;
            frame.isEndPage = false;
            listener.drawPageFooterAd(c, textColor, nightMode, frame.adContainer);
            return;
        }
        frame.isEndPage = false;
        frame.isAdPage = false;
        // An empty chapter whose page still got lines is promoted to STATE_READY so its text is
        // drawn.
        if (pageState == STATE_EMPTY && page != null && page.lines != null && !page.lines.isEmpty()) {
            pageState = STATE_READY;
        }
        // In any state other than STATE_READY only a centered status message is drawn.
        if (pageState != STATE_READY) {
            drawStateMessage(c);
        } else {
            // Pages flagged isChapterEnd are drawn by the listener using the ChapterBean at the
            // current position.
            if (page != null && page.isChapterEnd) {
                ChapterBean chapter = bookRecord.bookChapterList.get(chapterIndex).get(pageIndex);
                listener.drawChapterEnd(c, textColor, nightMode, chapter, viewWidth, viewHeight);
            } else {
                // The first baseline sits verticalPadding below the top edge, matching the space
                // paginate reserves.
                float y = verticalPadding - contentPaint.getFontMetrics().top;
                // A wrapped body line advances by textSize + contentGap and a paragraph's last
                // line by textSize + lineSpacing, the same amounts paginate subtracted.
                int contentLineHeight = contentGap + (int)contentPaint.getTextSize();
                int paragraphHeight = lineSpacing + (int)contentPaint.getTextSize();
                int titleLineHeight = titleSpacing + (int)titlePaint.getTextSize();
                // After the last title line the body starts titleTopMargin plus one content text
                // height lower.
                int titleDiffHeight = titleTopMargin +	(int)contentPaint.getTextSize();
                // 绘制章节标题
                for (int idx = 0; idx < page.titleLines; idx++) {
                    String str = page.lines.get(idx);
                    // 标题前留出顶部间距
                    if (idx == 0) {
                        // Reserves the same top gap paginate took before the title.
                        y += titleTopMargin;
                    }
                    c.drawText(str, horizontalPadding, y, titlePaint);
                    // Only the last title line uses the larger titleDiffHeight step.
                    if (idx == page.titleLines - 1) {
                        y += titleDiffHeight;
                    } else {
                        y += titleLineHeight;
                    }
                }
                // 绘制正文
                for (int idx = page.titleLines; idx < page.lines.size(); idx++) {
                    String str = page.lines.get(idx);
                    c.drawText(str, horizontalPadding, y, contentPaint);
                    // A trailing newline marks a paragraph's last line, added in paginate.
                    if (str.endsWith("\n")) {
                        y += paragraphHeight;
                    } else {
                        y += contentLineHeight;
                    }
                }
            }
        }
    }

    /**
     * STATE_READY has no message, so the string stays empty.
     */
    private void drawStateMessage(Canvas c) {
        String str = "";
        switch (pageState) {
            case STATE_LOADING:
                str = ViewUtils.getString(com.ralrodex.cm.R.string.read_loading);
                break;
            case STATE_PARSING:
                str = ViewUtils.getString(com.ralrodex.cm.R.string.parsing);
                break;
            case STATE_LOAD_FAILED:
                str = ViewUtils.getString(com.ralrodex.cm.R.string.load_failed);
                break;
            case STATE_PARSE_FAILED:
                str = ViewUtils.getString(com.ralrodex.cm.R.string.parsing_failed);
                break;
            case STATE_EMPTY:
                str = ViewUtils.getString(com.ralrodex.cm.R.string.no_content);
                break;
        }
        Paint.FontMetrics fm = contentPaint.getFontMetrics();
        // top - bottom is negative, so y = (viewHeight + fontHeight) / 2. With viewHeight 2000,
        // top -46 and bottom 12 the baseline is at 1029, just below center.
        float textHeight = fm.top - fm.bottom;
        float textWidth = contentPaint.measureText(str);
        float x = (viewWidth - textWidth) / 2f;
        float y = (viewHeight - textHeight) / 2f;
        c.drawText(str, x, y, contentPaint);
    }

    /**
     * Sets the drawable area and repaginates the ready chapter so its pages fit the new size.
     */
    void onSizeChanged(int newWidth, int newHeight) {
        viewWidth = newWidth;
        viewHeight = newHeight;
        // Padding is taken from both sides; with width 1080 and 36px padding, contentWidth is
        // 1008.
        contentWidth = viewWidth - horizontalPadding * 2;
        contentHeight = viewHeight - verticalPadding * 2;
        // Repagination happens only when ready; otherwise only the sizes change and a later load
        // uses them.
        if (pageState == STATE_READY) {
            currentPages = loadChapterPages(chapterIndex, pageIndex);
            currentPage = getPageAt(currentPage.position);
        }
        pageView.drawCurPage(false);
    }

    boolean movePrev() {
        // Steps back one page, or to the last page of the previous chapter, and records
        // previousPage for resetCurrentPage; it returns false when blocked or at the start.
        if (isBlockedByState()) {
            return false;
        }
        Page targetPage = getPrevPage();
        if (targetPage == null) {
            if (loadPrevChapter()) {
                previousPage = currentPage;
                // If loadPrevChapter left currentPages null, the current page object is kept, and
                // its position has been reset to 0.
                currentPage = currentPages != null ? getLastPage() : currentPage;
            } else {
                return false;
            }
        } else {
            previousPage = currentPage;
            currentPage = targetPage;
        }
        pageView.drawNextPage();
        return true;
    }

    boolean loadPrevChapter() {
        // Position (0, 0) is the first chapter of the first group, so there is nothing before it.
        if (pageIndex == 0 && chapterIndex == 0) {
            return false;
        }
        int newChapter, newPage;
        // Moves back within the group, or to the last chapter of the previous group when that
        // group has been loaded.
        if (pageIndex - 1 >= 0) {
            newChapter = chapterIndex;
            newPage = pageIndex - 1;
        } else {
            newChapter = chapterIndex - 1;
            if (bookRecord.bookChapterList.get(newChapter).size() == 0) {
                // 上一组章节列表尚未加载
                return false;
            }
            newPage = bookRecord.bookChapterList.get(newChapter).size() - 1;
        }

        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // The chapter being left becomes the prefetched next chapter so a forward turn can reuse
        // it; the prefetch is disposed first so it cannot overwrite this.
        nextPages = currentPages;
        // Reuses the weakly held list saved by the last loadNextChapter if it has not been
        // collected; it is consumed either way.
        if (cachedPagesRef != null && cachedPagesRef.get() != null) {
            currentPages = cachedPagesRef.get();
            cachedPagesRef = null;
        } else {
            currentPages = loadChapterPages(newChapter, newPage);
        }

        // The old indices are kept so resetCurrentPage can tell the direction of this move.
        savedPageIndex = pageIndex;
        pageIndex = newPage;

        if (newChapter != chapterIndex) {
            lastChapterIndex = chapterIndex;
            chapterIndex = newChapter;
        }
        if (currentPages != null) {
            pageState = STATE_READY;
        } else {
            // With no pages the pager waits in STATE_LOADING and draws that state.
            pageState = STATE_LOADING;
            currentPage.position = 0;
            pageView.drawNextPage();
        }
        if (listener != null) {
            listener.onPageChanged(chapterIndex, pageIndex);
            preloadChapterIfNeeded();
        }
        return true;
    }

    /**
     * Requests the neighboring group while it is still empty. pageIndex % 50 above 42 means
     * chapters 43 to 49 of a group, and below 8 means chapters 0 to 7. For example, pageIndex 45
     * in group 2 with group 3 empty calls preloadChapter(3).
     */
    private void preloadChapterIfNeeded() {
        // 接近本组末尾时预加载下一组
        if (pageIndex % 50 > 42
                && chapterIndex != bookRecord.bookChapterList.size() - 1
                && bookRecord.bookChapterList.get(chapterIndex + 1).size() == 0) {
            // Calls listener without a null check, so a listener must be set whenever the position
            // is near a group edge.
            listener.preloadChapter(chapterIndex + 1);
            // 接近本组开头时预加载上一组
        } else if (pageIndex % 50 < 8
                && chapterIndex != 0
                && bookRecord.bookChapterList.get(chapterIndex - 1).size() == 0) {
            listener.preloadChapter(chapterIndex - 1);
        }
    }

    // ---------翻书动画辅助方法-----------
    boolean moveNext() {
        // Works like movePrev in the forward direction; after a chapter change the first page of
        // the new chapter is shown.
        if (isBlockedByState()) {
            return false;
        }
        Page targetPage = getNextPage();
        if (targetPage == null) {
            if (loadNextChapter()) {
                previousPage = currentPage;
                // If loadNextChapter left currentPages null, the current page object stays on
                // screen.
                currentPage = currentPages != null ? getPageAt(0) : currentPage;
            } else {
                return false;
            }
        } else {
            previousPage = currentPage;
            currentPage = targetPage;
        }
        pageView.drawNextPage();
        return true;
    }

    boolean loadNextChapter() {
        List<ChapterBean> curChapter = bookRecord.bookChapterList.get(chapterIndex);
        // The last chapter of the last group has nothing after it.
        if (pageIndex == curChapter.size() - 1 && chapterIndex == bookRecord.bookChapterList.size() - 1) {
            return false;
        }
        int newChapter, newPage;
        // Moves forward within the group, or to the first chapter of the next group when that
        // group has been loaded.
        if (pageIndex + 1 < curChapter.size()) {
            newChapter = chapterIndex;
            newPage = pageIndex + 1;
        } else {
            newChapter = chapterIndex + 1;
            // An empty next group means its chapter list has not arrived yet.
            if (bookRecord.bookChapterList.get(newChapter).size() == 0) {
                // 下一组章节列表尚未加载
                return false;
            }
            newPage = 0;
        }
        if (currentPages != null) {
            // The shallow copy shares the Page objects but not the list.
            cachedPagesRef = new WeakReference<>(new ArrayList<>(currentPages));
        }
        // Prefers the prefetched pages and falls back to paginating synchronously.
        if (nextPages != null) {
            currentPages = nextPages;
            nextPages = null;
        } else {
            currentPages = loadChapterPages(newChapter, newPage);
        }

        savedPageIndex = pageIndex;
        pageIndex = newPage;

        if (newChapter != chapterIndex) {
            lastChapterIndex = chapterIndex;
            chapterIndex = newChapter;
        }
        if (currentPages != null) {
            pageState = STATE_READY;
            // Starts the prefetch for the chapter after the new one.
            preloadNextChapter();
        } else {
            pageState = STATE_LOADING;
            currentPage.position = 0;
            pageView.drawNextPage();
        }
        if (listener != null) {
            listener.onPageChanged(chapterIndex, pageIndex);
            preloadChapterIfNeeded();
        }
        return true;
    }

    private void preloadNextChapter() {
        int newChapter, newPage;
        // Picks the chapter after the current one in the same way as loadNextChapter, but stops
        // only at the last group, without checking whether that group is loaded.
        if (pageIndex + 1 < bookRecord.bookChapterList.get(chapterIndex).size()) {
            newChapter = chapterIndex;
            newPage = pageIndex + 1;
        } else {
            newChapter = chapterIndex + 1;
            if (newChapter >= bookRecord.bookChapterList.size()) {
                return;
            }
            newPage = 0;
        }

        // Only one prefetch is kept; the older one is disposed so its result is not delivered.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        final int targetChapter = newChapter, targetPage = newPage;
        // loadChapterPages runs inside the Observable, with scheduling left to
        // RxUtils.wrapResults, and the emitted list is stored in nextPages.
        Observable.create(new ObservableOnSubscribe<List<Page>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Page>> e) throws Exception {
                e.onNext(loadChapterPages(targetChapter, targetPage));
            }
        }).compose(new ObservableTransformer<List<Page>, List<Page>>() {
            @Override
            public ObservableSource<List<Page>> apply(Observable<List<Page>> upstream) {
                return RxUtils.wrapResults(upstream);
            }
        }).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Keeping the Disposable as soon as the subscription starts lets later calls
                // cancel this delivery.
                loadDisposable = d;
            }

            @Override
            public void onNext(Object o) {
                setChapters((List<Page>) o);
            }

            // Errors are ignored; nextPages stays null, so the next chapter change paginates
            // synchronously.
            @Override
            public void onError(Throwable e) {
                //保持静默
            }

            @Override
            public void onComplete() {
            }

            public void setChapters(List<Page> chapters) {
                // 缓存下一章的分页结果
                nextPages = chapters;
            }
        });
    }

    void resetCurrentPage() {
        // Undoes the most recent page change. At the first page after a forward chapter move it
        // goes back one chapter; at the last page after a backward move, or with no pages, it goes
        // forward one. It then restores previousPage.
        if (currentPage.position == 0 && (chapterIndex > lastChapterIndex || pageIndex > savedPageIndex)) {
            loadPrevChapter();
        } else if (currentPages == null || (currentPage.position == currentPages.size() - 1
                && (chapterIndex < lastChapterIndex || pageIndex < savedPageIndex))) {
            loadNextChapter();
        }
        // previousPage was recorded before the move in movePrev, moveNext or the first
        // loadCurrentChapter.
        currentPage = previousPage;
    }

    private Page getPageAt(int newPos) {
        // Positions past the end are clamped to the last page; the listener is told about the
        // change with displayAd false.
        if (newPos > currentPages.size() - 1) {
            newPos = currentPages.size() - 1;
        }
        Page pg = currentPages.get(newPos);
        if (listener != null) {
            listener.onPageUpdated(newPos, pg, false);
        }
        return pg;
    }

    private Page getPrevPage() {
        int newPos = currentPage.position - 1;
        if (newPos < 0) {
            return null;
        }
        Page pg = currentPages.get(newPos);
        if (listener != null) {
            boolean displayAd;
            // With N = 3 the layout is p0 p1 p2 Ad p3 p4 p5 Ad p6. Moving from position 6 to 5
            // checks position 3, which is an ad, so displayAd is true. Moving from ad position 3
            // to 2 checks position 1, which is text, so displayAd is false.
            if (currentPages.get(currentPage.position).isAdPage) {
                displayAd = newPos - 1 > -1
                        && currentPages.get(newPos - 1).isAdPage;
            } else {
                displayAd = newPos - 2 > -1
                        && currentPages.get(newPos - 2).isAdPage;
            }
            // Arriving at position 0 also reports displayAd true.
            listener.onPageUpdated(newPos, pg, displayAd || newPos == 0);
        }
        return pg;
    }

    private Page getNextPage() {
        if (currentPage == null) {
            // With no current page a fresh empty Page is returned instead of null, so moveNext
            // does not change chapters.
            return new Page();
        }
        int newPos = currentPage.position + 1;
        if (newPos >= currentPages.size()) {
            return null;
        }
        Page pg = currentPages.get(newPos);
        if (listener != null) {
            boolean displayAd;
            // True when the current page is text and its position is a multiple of N + 1; with N =
            // 3 that is positions 0, 4 and 8.
            displayAd = !currentPages.get(currentPage.position).isAdPage && currentPage.position %
                    (listener.getPagesPerChapter() + 1) == 0;

            listener.onPageUpdated(newPos, pg, displayAd);
        }
        return pg;
    }

    private Page getLastPage() {
        int newPos = currentPages.size() - 1;
        Page pg = currentPages.get(newPos);
        if (listener != null) {
            listener.onPageUpdated(newPos, pg, false);
        }
        return pg;
    }

    /**
     * In STATE_LOADING a wait toast is shown. In STATE_LOAD_FAILED the state becomes STATE_LOADING
     * and the page is redrawn; both cases block the turn.
     */
    private boolean isBlockedByState() {
        if (pageState == STATE_LOADING) {
            ToastUtils.show(ViewUtils.getString(com.ralrodex.cm.R.string.please_wait));
            return true;
        } else if (pageState == STATE_LOAD_FAILED) {
            // The redraw now shows the loading message instead of the failure message.
            pageState = STATE_LOADING;
            pageView.drawCurPage(false);
            return true;
        }
        return false;
    }

    /**
     * Callbacks through which the pager hands off group loading, ad and chapter-end drawing, and
     * position reports.
     */
    public interface PageListener {

        // 每隔多少页插入一个广告页
        int getPagesPerChapter();

        // 加载指定分组的章节列表
        void preloadChapter(int chapter);

        void unloadChapter(int chapter);

        // 绘制结束页
        void drawPageAd(Canvas c, int textColor, boolean nightMode, FrameLayout layer);

        // 绘制章节结尾页
        void drawChapterEnd(Canvas c, int textColor, boolean nightMode, ChapterBean bean,
                int viewWidth, int viewHeight);

        // 当前章节变化
        void onPageChanged(int chapter, int page);

        // 页面切换
        void onPageUpdated(int page, Page pg, boolean displayAd);

        void onChaptersLoaded(boolean isForward, List<ChapterBean> chapterList, int chapter, int page);

        // 绘制广告页
        void drawPageFooterAd(Canvas c, int textColor, boolean nightMode, FrameLayout layer);
    }

    /**
     * Affects only later pagination; pages already built keep or lack their ad pages.
     */
    public void setPaidEnabled(boolean enabled) {
        paidEnabled = enabled;
    }

    // 当前章节是否插入广告页
    public boolean isChapterVisible(int chapter) {
        Log.i("ggg", "isShow:" + ReadChapterEndAdManager.INSTANCE.isShowAd(bookRecord.bookId, chapter));
        // Ad pages are added only when paidEnabled is set and the manager approves this bookId and
        // seqNum.
        return paidEnabled && ReadChapterEndAdManager.INSTANCE.isShowAd(bookRecord.bookId, chapter);
    }

    // 是否在最后一章末尾添加结束页
    public void setEndMarkEnabled(boolean enabled) {
        // Read in paginate, so it takes effect the next time a chapter is paginated.
        endMarkEnabled = enabled;
    }
}
