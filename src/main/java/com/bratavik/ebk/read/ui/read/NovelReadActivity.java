/*
 * Reads a novel one chapter at a time. onCreate takes the book id from the extras or a link's
 * query, builds the text views and a hidden pay view, and asks ReadChapterPresenter to load the
 * book. The presenter answers through the ChapterListView callbacks: directory groups are merged
 * into the chapters map by seqNum, and once the first lists arrive the recorded chapter is opened.
 * openChapter sets currentSeqNum, then requests either the missing directory group (remembered in
 * pendingSeqNum) or the chapter's content. onChaptersLoaded shows that content only while it still
 * matches currentSeqNum, and then saves the reading record.
 */
package com.bratavik.ebk.read.ui.read;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bratavik.ebk.read.brightness.BrightnessController;
import com.bratavik.ebk.read.dao.BookRecordBean;
import com.bratavik.ebk.read.dao.ChapterBean;
import com.bratavik.ebk.read.dao.ChapterListBean;
import com.bratavik.ebk.read.presenter.ReadChapterPresenter;
import com.bratavik.ebk.read.presenter.listener.ChapterListView;
import com.bratavik.ebk.read.ui.catalogue.CatalogueActivity;
import com.bratavik.ebk.read.ui.download.EBKDownloadService;
import com.bratavik.ebk.read.utils.BookRecordDao;
import com.bratavik.ebk.read.utils.ChapterFileCache;
import com.bratavik.ebk.read.utils.IOUtils;
import com.ralrodex.cm.R;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.app.Injector;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.ebk.book.common.BookNavigator;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.novel.EBookDetailBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 小说阅读页：按阅读记录（或传入的章节）打开书，一次显示一章，可翻到上一章、下一章，
 * 读到哪一章记入阅读记录。章节目录与内容由 {@link ReadChapterPresenter} 加载。
 * Opened through the route "/read/read" with the extras of {@link BookNavigator#openBookChapter}.
 */
@Route(path = "/read/read")
public class NovelReadActivity extends BaseActivity implements ChapterListView {

    private ReadChapterPresenter presenter;
    private String bookId;
    /**
     * Set in onChapterListsLoaded; openChapter does nothing while it is null.
     */
    private BookRecordBean bookBean;
    /** The chapters of the directory groups loaded so far, by seqNum. */
    private final HashMap<Integer, ChapterBean> chapters = new HashMap<>();
    /** The chapter shown, or being opened. */
    private int currentSeqNum;
    /** A chapter to open once its directory group arrives, else 0. */
    private int pendingSeqNum;
    /** A chapter to open after login, else 0. */
    private int loginSeqNum;

    private TextView titleView;
    private TextView contentView;
    private ScrollView scrollView;
    /** The pay page of a paid chapter not bought (PayPage draws it and takes its taps), in the text's place. */
    private PayPage payPage;
    /**
     * Sits in the scroll view's parent at index 1 with weight 1, and showPayPage swaps it with the
     * scroll view.
     */
    private View payView;
    /** The download service while bound (the menu's download). */
    private ServiceConnection downloadConnection;
    /** The detail request of the menu's download while it runs. */
    private Disposable downloadDisposable;

    @Override
    protected void initActivityConfig(ActivityConfig activityConfig) {
        super.initActivityConfig(activityConfig);
        activityConfig.hasToolbar = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebk_novel_read_activity);
        // The extra wins; the link's query is read only when the extra is missing.
        bookId = getIntent().getStringExtra(BookNavigator.KEY_BOOK_ID);
        // a link (a web page's: ReadFromH5Activity) names the book and chapter in its query
        if (bookId == null && getIntent().getData() != null) {
            bookId = getIntent().getData().getQueryParameter(BookNavigator.KEY_BOOK_ID);
            // The query's seqNum is written back as an extra so that loadBook finds it under the
            // same key, whichever way the page was opened.
            getIntent().putExtra(BookNavigator.KEY_SEQ_NUM, StringUtils.parseInt(getIntent().getData().getQueryParameter(BookNavigator.KEY_SEQ_NUM)));
        }
        titleView = findView(R.id.chapter_title);
        contentView = findView(R.id.chapter_content);
        scrollView = findView(R.id.read_scroll_view);
        findView(R.id.prev_chapter).setOnClickListener(this);
        findView(R.id.next_chapter).setOnClickListener(this);
        findView(R.id.read_catalogue).setOnClickListener(this);
        findView(R.id.read_brightness).setOnClickListener(this);
        findView(R.id.read_download).setOnClickListener(this);
        // The controller is not kept; the brightness button only toggles the visibility of its
        // panel.
        new BrightnessController(this, findView(R.id.read_brightness_panel));
        // Taps on the text are used only to retry after a failure (see onClick).
        contentView.setOnClickListener(this);
        TextView shelfBtn = findView(R.id.toolbar_right_tv);
        shelfBtn.setText(R.string.novel_add_shelf);
        shelfBtn.setOnClickListener(this);

        payPage = new PayPage(this);
        // The pay page is drawn on a plain view. onDraw passes it the current chapter and the
        // view's size each time, so after currentSeqNum changes an invalidate redraws it for the
        // new chapter.
        payView = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                payPage.update(canvas, 0, false, chapters.get(currentSeqNum), getWidth(), getHeight());
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Every event but ACTION_UP returns true, so the view keeps the gesture; the UP
                // itself is consumed only when PayPage handles it.
                return event.getAction() != MotionEvent.ACTION_UP || payPage.handlePayEvent(event);
            }
        };
        // Hidden until a paid chapter that is not bought fails to load.
        payView.setVisibility(View.GONE);
        ((ViewGroup) scrollView.getParent()).addView(payView, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        presenter = new ReadChapterPresenter(this, false);
        loadBook();
    }

    private void loadBook() {
        onLoading();
        // Passes 0 when no chapter came with the intent.
        presenter.loadBook(bookId, getIntent().getIntExtra(BookNavigator.KEY_SEQ_NUM, 0), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is cleared before opening, so the chapter opens once per login even if the
        // page resumes again.
        if (loginSeqNum > 0 && LoginUtils.isLoggedIn()) {
            int seqNum = loginSeqNum;
            loginSeqNum = 0;
            openChapter(seqNum);
        }
    }

    @Override
    public String getPageName() {
        return "小说阅读页";
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    /** The book being read, with its reading record; null until the book is loaded. */
    public BookRecordBean getBookBean() {
        return bookBean;
    }

    public String getBookName() {
        // Gives an empty name, not null, before the book loads.
        return bookBean == null ? "" : bookBean.bookName;
    }

    private void onLoading() {
        // Each load brings the text view back in front of the pay page. The loading text is not
        // the failure text, so a tap while loading does nothing.
        showPayPage(false);
        contentView.setText(R.string.novel_loading);
    }

    private void showPayPage(boolean show) {
        // Only one of the two views shows at a time; invalidate redraws the pay view for the
        // current chapter.
        payView.setVisibility(show ? View.VISIBLE : View.GONE);
        scrollView.setVisibility(show ? View.GONE : View.VISIBLE);
        payView.invalidate();
    }

    /**
     * Loading failed (the book, a directory group or a chapter): a paid chapter not bought shows the pay page,
     * else tapping the text retries.
     */
    @Override
    public void onLoadStart() {
        ChapterBean chapter = chapters.get(currentSeqNum);
        // Only a chapter known from the directory can show the pay page. For example, price 10
        // with hasBuy false and isFreeLimit false shows it, while price 0 falls through to the
        // failure text.
        if (chapter != null && chapter.price > 0 && !chapter.hasBuy && !chapter.isFreeLimit) {
            showPayPage(true);
            return;
        }
        // The title is blanked so the failure text does not sit under the last chapter's title;
        // onClick's retry looks for this exact string.
        titleView.setText("");
        contentView.setText(R.string.novel_load_failed);
    }

    /**
     * The presenter bought the chapter being opened (automatic purchase).
     */
    @Override
    public void onLoadFailed() {
        ChapterBean chapter = chapters.get(currentSeqNum);
        if (chapter != null) {
            // Once the bean is marked as bought, a later failure of this chapter shows the retry
            // text, not the pay page.
            chapter.hasBuy = true;
        }
    }

    @Override
    public void onChapterListsLoaded(List<ChapterListBean> list) {
        // The book and its reading record come with the first list. Every list is merged before
        // the recorded chapter opens, so that chapter may already be in the map.
        bookBean = list.get(0).mOwnBook;
        setToolbarTitle(bookBean.bookName);
        // The add-to-shelf button shows only for a book that is not yet on the shelf.
        findView(R.id.toolbar_right_tv).setVisibility(bookBean.mIsInShelf ? View.GONE : View.VISIBLE);
        for (ChapterListBean listBean : list) {
            addChapters(listBean);
        }
        openChapter(bookBean.getSeqNum());
    }

    @Override
    public void onChapterListLoaded(ChapterListBean list, int position) {
        // Both single-group callbacks merge the group and then retry the waiting chapter; their
        // position arguments are not used.
        addChapters(list);
        openPendingChapter();
    }

    @Override
    public void onChapterListPageLoaded(ChapterListBean list, int currentPosition, int position) {
        addChapters(list);
        openPendingChapter();
    }

    /**
     * A directory group failed to load.
     */
    @Override
    public void onChapterRangeChanged(int bot, int top) {
        // Dropping the pending chapter stops a later group from opening it unasked. The chapter is
        // not in the map, so onLoadStart shows the retry text.
        pendingSeqNum = 0;
        onLoadStart();
    }

    private void addChapters(ChapterListBean list) {
        for (ChapterBean chapter : list.getList()) {
            // A seqNum that arrives twice keeps the bean from the later group.
            chapters.put(chapter.seqNum, chapter);
        }
    }

    private void openPendingChapter() {
        // Opens only when the groups loaded so far hold the wanted chapter; otherwise it keeps
        // waiting. The field is cleared first, so the next group does not open the chapter again.
        if (pendingSeqNum > 0 && chapters.containsKey(pendingSeqNum)) {
            int seqNum = pendingSeqNum;
            pendingSeqNum = 0;
            openChapter(seqNum);
        }
    }

    /**
     * Opens chapter seqNum: its directory group first if it is not loaded yet, then its content.
     */
    public void openChapter(int seqNum) {
        if (bookBean == null) {
            return;
        }
        // Set first, so that onChaptersLoaded can tell a result for an earlier chapter is stale.
        currentSeqNum = seqNum;
        onLoading();
        ChapterBean chapter = chapters.get(seqNum);
        if (chapter == null) {
            pendingSeqNum = seqNum;
            // A group holds 50 chapters and groups count from 0: seqNum 1 to 50 is group 0, 51 is
            // group 1, and 120 gives 119 / 50 = group 2.
            presenter.loadChapterGroup(bookBean, (seqNum - 1) / 50);
            return;
        }
        // Asks for one chapter; the result arrives in onChaptersLoaded.
        presenter.loadChapterContents(true, bookId, Collections.singletonList(chapter));
    }

    /**
     * Loads the chapter shown again (after it was bought).
     */
    public void refreshPage() {
        openChapter(currentSeqNum);
    }

    /**
     * Chapter seqNum needs login: it is opened when the user comes back logged in.
     */
    public void gotoLogin(int seqNum) {
        // onResume opens the chapter once the user is logged in.
        loginSeqNum = seqNum;
        Injector.getHost().startLogin();
    }

    @Override
    public void onChaptersLoaded(ChapterBean[] list) {
        // Only the first bean is read, because openChapter asks for a single chapter.
        ChapterBean loaded = list[0];
        if (loaded.seqNum != currentSeqNum) {
            // A failed chapter comes back as an empty bean (seqNum 0); another chapter's text is a stale result.
            if (loaded.seqNum == 0) {
                onLoadStart();
            }
            return;
        }
        // A chapter cached on the device comes back without its text: it is read from the file.
        String content = TextUtils.isEmpty(loaded.content) ? readCachedChapter(currentSeqNum) : loaded.content;
        if (TextUtils.isEmpty(content)) {
            onLoadStart();
            return;
        }
        // The map's bean, not the returned one, is marked read and gives the title.
        ChapterBean chapter = chapters.get(currentSeqNum);
        chapter.isRead = true;
        titleView.setText(chapter.chapterTitle);
        contentView.setText(content);
        // Each chapter starts at the top, which matches page position 0 in the record.
        scrollView.scrollTo(0, 0);
        saveRecord(chapter);
    }

    private String readCachedChapter(int seqNum) {
        // The file is named by the seqNum as text, which is how ChapterFileCache names chapter
        // files.
        File file = ChapterFileCache.getChapterFile(bookId, "" + seqNum);
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line ends, and each line gets '\n' back. So '\r\n' becomes
                // '\n', and the text always ends with a newline.
                text.append(line).append('\n');
            }
            return text.toString();
        } catch (IOException e) {
            // A read error counts as a missing file; null sends onChaptersLoaded to the failure
            // path.
            return null;
        } finally {
            IOUtils.close(reader);
        }
    }

    /**
     * The reading record now points at this chapter, from its first page.
     */
    private void saveRecord(ChapterBean chapter) {
        bookBean.setSeqNum(chapter.seqNum);
        bookBean.setPagePos(0);
        bookBean.setChapterTitle(chapter.chapterTitle);
        bookBean.setLastRead(System.currentTimeMillis());
        // Saved with async true, so the write runs on an io thread and this call returns at once.
        BookRecordDao.getInstance().saveRecord(bookBean, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.prev_chapter) {
            // Chapters are numbered from 1, so chapter 1 has no previous one.
            if (currentSeqNum <= 1) {
                ToastUtils.showToast(R.string.novel_first_chapter);
            } else {
                openChapter(currentSeqNum - 1);
            }
        } else if (id == R.id.next_chapter) {
            // chapterCount is the last seqNum; before the book loads, the last-chapter toast shows
            // as well.
            if (bookBean == null || currentSeqNum >= bookBean.chapterCount) {
                ToastUtils.showToast(R.string.novel_last_chapter);
            } else {
                openChapter(currentSeqNum + 1);
            }
        } else if (id == R.id.chapter_content) {
            // Only the failure text reacts: tapping it retries.
            if (TextUtils.equals(contentView.getText(), getString(R.string.novel_load_failed))) {
                // Without a book the whole load starts again; otherwise only the current chapter
                // reloads.
                if (bookBean == null) {
                    loadBook();
                } else {
                    openChapter(currentSeqNum);
                }
            }
        } else if (id == R.id.read_catalogue) {
            // The catalogue opens at the chapter being read.
            startActivity(new Intent(this, CatalogueActivity.class).putExtra(BookNavigator.KEY_BOOK_ID, bookId)
                    .putExtra(BookNavigator.KEY_SEQ_NUM, currentSeqNum));
        } else if (id == R.id.read_brightness) {
            View panel = findView(R.id.read_brightness_panel);
            panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.read_download) {
            download();
        } else if (id == R.id.toolbar_right_tv) {
            if (bookBean != null) {
                // The book is marked as on the shelf and the button hidden at once, without
                // waiting for the presenter.
                presenter.saveToShelf(bookBean);
                bookBean.mIsInShelf = true;
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Downloads the chapters of the directory loaded so far through {@link EBKDownloadService}, with the book's detail.
     */
    private void download() {
        // A second tap is ignored while a detail request runs, while a service is bound, or while
        // the service already downloads this book.
        if (bookBean == null || downloadConnection != null || (downloadDisposable != null && !downloadDisposable.isDisposed())
                || EBKDownloadService.isDownloading(bookId)) {
            return;
        }
        // Takes only the chapters of the directory groups loaded so far, in ascending seqNum
        // order: 3, 1, 2 becomes 1, 2, 3.
        final ArrayList<ChapterBean> list = new ArrayList<>(chapters.values());
        Collections.sort(list, new Comparator<ChapterBean>() {
            @Override
            public int compare(ChapterBean a, ChapterBean b) {
                return a.seqNum - b.seqNum;
            }
        });
        // The detail is fetched on an io thread, and the result comes back on the main thread,
        // where the service is bound.
        downloadDisposable = ApiServices.getBookApi().getDetail$Novel(bookId).toSingle()
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<EBookDetailBean>() {
                    @Override
                    public void accept(final EBookDetailBean detail) {
                        // Kept in the field, so it blocks another download and is unbound in
                        // onDestroy.
                        downloadConnection = new ServiceConnection() {
                            // Once bound, the service gets the sorted chapters together with the
                            // book's detail.
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                ((EBKDownloadService.DownloadBinder) service).startDownload(list, detail, null);
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                            }
                        };
                        bindService(new Intent(NovelReadActivity.this, EBKDownloadService.class), downloadConnection, BIND_AUTO_CREATE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.showToast(R.string.novel_load_failed);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a detail request that is still running, so its callback cannot bind the service
        // after the page is gone.
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
        if (downloadConnection != null) {
            // Releases the binding made in download().
            unbindService(downloadConnection);
        }
    }
}
