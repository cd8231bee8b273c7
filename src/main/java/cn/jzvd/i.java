package cn.jzvd;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

/**
 * Starts and releases players inside a RecyclerView's items; the visible range in b, d and c_3 is
 * refreshed from the layout manager before each pass.
 */
public class i {

    private RecyclerView e;
    private LinearLayoutManager f;
    // position of the item whose player was last started, -1 for none
    private int a = -1;

    //列表可见item的position
    private int b = 0;
    /**
     * c_3 is d minus b, e.g. first 3 and last 7 give 4, so passes visit child indexes 0 to 4.
     */
    private int c_3 = 0;
    private int d = 0;

    // id of the player view inside each item
    private int g;
    private f h_3;

    /**
     * Throws IllegalArgumentException unless the RecyclerView already has a LinearLayoutManager.
     * Each call adds another pair of listeners.
     */
    public void a(RecyclerView recyclerView, int playerViewId) {
        this.e = recyclerView;
        this.g = playerViewId;

        RecyclerView.LayoutManager layoutManagerTmp = this.e.getLayoutManager();
        if (layoutManagerTmp instanceof LinearLayoutManager) {
            this.f = (LinearLayoutManager) layoutManagerTmp;
        } else {
            throw new IllegalArgumentException("RecyclerView not setuped with a LinearLayoutManager");
        }

        this.e.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A player is picked only once scrolling stops; onScrolled keeps the range current
                // for that pass.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    a(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                b = f.findFirstVisibleItemPosition();
                d = f.findLastVisibleItemPosition();
                c_3 = d - b;
            }
        });

        this.e.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A child leaving the window goes through the same release check that c() uses.
                a(view);
            }
        });
    }

    /**
     * Starts at most one player, the first fully visible one past position a. The loop ends at
     * that player whether or not it starts.
     */
    private void a(RecyclerView recyclerView) {
        //查找实例化了JZVideoPlayerStandard的item
        JZVideoPlayerStandard player;
        Rect rect;
        int playerHeight;
        for (int i = 0; i <= c_3; i++) {
            //当前可见项，只对播放索引项以后的项视频进行控制
            if (b + i <= a) continue;
            if (f == null) {
                continue;
            }
            if (f.getChildAt(i) == null) {
                continue;
            }
            if (f.getChildAt(i).findViewById(g) == null) {
                continue;
            }

            player = (JZVideoPlayerStandard) recyclerView.getChildAt(i).findViewById(g);
            rect = new Rect();
            player.getLocalVisibleRect(rect);
            playerHeight = player.getHeight();
            // only a fully visible player is considered
            if (rect.top != 0 || rect.bottom != playerHeight) {
                continue;
            }
            if (player.currentState == 0 || player.currentState == 7) {
                Log.e("videoTest", player.currentState + "======================performClick======================");
                if (player.startButton.performClick()) {
                    j.a(player);
                    // Later passes then only look at items below this one.
                    a = b + i;
                }
            }
            break;
        }
    }

    /**
     * Releases the item's player only when it holds the data source now playing and is not full screen.
     */
    private void a(View view) {
        if (view == null) {
            return;
        }
        JZVideoPlayerStandard player = (JZVideoPlayerStandard) view.findViewById(g);
        if (player == null) {
            return;
        }
        if (!JZUtils.dataSourceObjectsContainsUri(player.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
            return;
        }
        if (player.currentScreen == 2) {
            return;
        }
        JZVideoPlayer.releaseAllVideos();
        player.onStateNormal();
    }

    private void c() {
        for (int i = 0; i <= c_3; i++) {
            a(f.getChildAt(i));
        }
    }

    public void a() {
        // -1 lets the next pass pick from the top again.
        a = -1;
        e.postDelayed(new Runnable() {
            @Override
            public void run() {
                b = f.findFirstVisibleItemPosition();
                d = f.findLastVisibleItemPosition();
                c_3 = d - b;
                //handle the first visible item to play
                a(e);
            }
        }, 500);
    }

    public void a(boolean allowAutoPlay) {
        b = f.findFirstVisibleItemPosition();
        d = f.findLastVisibleItemPosition();
        c_3 = d - b;
        if (allowAutoPlay) {
            a(e);
        } else {
            // Without autoplay, visible players go through the release check instead.
            c();
        }
    }

    public void a(String action) {
        if (h_3 == null) {
            // Created once; later calls reuse it and ignore their action.
            h_3 = new f(action);
        }
        JZVideoPlayer.setJzUserAction(h_3);
    }

    public void b() {
        if (j.a() != null) {
            JZVideoPlayer.releaseAllVideos();
        }
        JZVideoPlayer.goOnPlayOnPause();
    }
}
