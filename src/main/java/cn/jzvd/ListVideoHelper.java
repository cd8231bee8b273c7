package cn.jzvd;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

/**
 * Starts and releases players inside a RecyclerView's items; the visible range in firstVisible, lastVisible
 * and visibleSpan is refreshed from the layout manager before each pass.
 */
public class ListVideoHelper {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    // position of the item whose player was last started, -1 for none
    private int playingPosition = -1;

    //列表可见item的position
    private int firstVisible = 0;
    /**
     * visibleSpan is lastVisible minus firstVisible, e.g. first 3 and last 7 give 4, so passes visit child
     * indexes 0 to 4.
     */
    private int visibleSpan = 0;
    private int lastVisible = 0;

    // id of the player view inside each item
    private int playerViewId;
    private VideoStatUserAction userAction;

    /**
     * Throws IllegalArgumentException unless the RecyclerView already has a LinearLayoutManager.
     * Each call adds another pair of listeners.
     */
    public void attach(RecyclerView recyclerView, int playerViewId) {
        this.recyclerView = recyclerView;
        this.playerViewId = playerViewId;

        RecyclerView.LayoutManager layoutManagerTmp = this.recyclerView.getLayoutManager();
        if (layoutManagerTmp instanceof LinearLayoutManager) {
            this.layoutManager = (LinearLayoutManager) layoutManagerTmp;
        } else {
            throw new IllegalArgumentException("RecyclerView not setuped with a LinearLayoutManager");
        }

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A player is picked only once scrolling stops; onScrolled keeps the range current
                // for that pass.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playFirstVisible(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                visibleSpan = lastVisible - firstVisible;
            }
        });

        this.recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A child leaving the window goes through the same release check that releaseVisible() uses.
                release(view);
            }
        });
    }

    /**
     * Starts at most one player, the first fully visible one past playingPosition. The loop ends at
     * that player whether or not it starts.
     */
    private void playFirstVisible(RecyclerView recyclerView) {
        //查找实例化了JZVideoPlayerStandard的item
        JZVideoPlayerStandard player;
        Rect rect;
        int playerHeight;
        for (int i = 0; i <= visibleSpan; i++) {
            //当前可见项，只对播放索引项以后的项视频进行控制
            if (firstVisible + i <= playingPosition) continue;
            if (layoutManager == null) {
                continue;
            }
            if (layoutManager.getChildAt(i) == null) {
                continue;
            }
            if (layoutManager.getChildAt(i).findViewById(playerViewId) == null) {
                continue;
            }

            player = recyclerView.getChildAt(i).findViewById(playerViewId);
            rect = new Rect();
            player.getLocalVisibleRect(rect);
            playerHeight = player.getHeight();
            // only a fully visible player is considered
            if (rect.top != 0 || rect.bottom != playerHeight) {
                continue;
            }
            if (player.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL
                    || player.currentState == JZVideoPlayer.CURRENT_STATE_ERROR) {
                Log.e("videoTest", player.currentState + "======================performClick======================");
                if (player.startButton.performClick()) {
                    JZVideoPlayerManager.setFirstFloor(player);
                    // Later passes then only look at items below this one.
                    playingPosition = firstVisible + i;
                }
            }
            break;
        }
    }

    /**
     * Releases the item's player only when it holds the data source now playing and is not full screen.
     */
    private void release(View view) {
        if (view == null) {
            return;
        }
        JZVideoPlayerStandard player = view.findViewById(playerViewId);
        if (player == null) {
            return;
        }
        if (!JZUtils.dataSourceObjectsContainsUri(player.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
            return;
        }
        if (player.currentScreen == JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
            return;
        }
        JZVideoPlayer.releaseAllVideos();
        player.onStateNormal();
    }

    private void releaseVisible() {
        for (int i = 0; i <= visibleSpan; i++) {
            release(layoutManager.getChildAt(i));
        }
    }

    public void playFromTop() {
        // -1 lets the next pass pick from the top again.
        playingPosition = -1;
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                visibleSpan = lastVisible - firstVisible;
                //handle the first visible item to play
                playFirstVisible(recyclerView);
            }
        }, 500);
    }

    public void onVisibleChanged(boolean allowAutoPlay) {
        firstVisible = layoutManager.findFirstVisibleItemPosition();
        lastVisible = layoutManager.findLastVisibleItemPosition();
        visibleSpan = lastVisible - firstVisible;
        if (allowAutoPlay) {
            playFirstVisible(recyclerView);
        } else {
            // Without autoplay, visible players go through the release check instead.
            releaseVisible();
        }
    }

    public void setUserAction(String action) {
        if (userAction == null) {
            // Created once; later calls reuse it and ignore their action.
            userAction = new VideoStatUserAction(action);
        }
        JZVideoPlayer.setJzUserAction(userAction);
    }

    public void onPause() {
        if (JZVideoPlayerManager.getFirstFloor() != null) {
            JZVideoPlayer.releaseAllVideos();
        }
        JZVideoPlayer.goOnPlayOnPause();
    }
}
