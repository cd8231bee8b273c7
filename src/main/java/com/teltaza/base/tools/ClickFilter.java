package com.teltaza.base.tools;

/**
 * Drops repeated actions: the first call opens a window of the filter's duration, and every check
 * inside that window answers true ("too fast"). The window may also be opened or closed by hand.
 */
public class ClickFilter {

    private static final long DEFAULT_DURATION = 500;

    private long duration;
    private long lockedUntil;

    public ClickFilter() {
        this(DEFAULT_DURATION);
    }

    public ClickFilter(long duration) {
        this.duration = duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * True inside the window; otherwise opens a new window of the given length and answers false.
     */
    public boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        if (now < lockedUntil) {
            return true;
        }
        lockedUntil = now + interval;
        return false;
    }

    public boolean isFastClick() {
        return isFastClick(duration);
    }

    public boolean isFastClickWithin(long interval) {
        return isFastClick(interval);
    }

    public boolean isFiltered() {
        return isFastClick(duration);
    }

    public boolean isThrottled() {
        return isFastClick(duration);
    }

    public boolean isTooFast() {
        return isFastClick(duration);
    }

    public boolean isLocked() {
        return isFastClick(duration);
    }

    public boolean filter() {
        return isFastClick(duration);
    }

    public boolean check() {
        return isFastClick(duration);
    }

    /** Opens a window of the given length from now, whatever window was open. */
    public void lockFor(long time) {
        lockedUntil = System.currentTimeMillis() + time;
    }

    public void filterFor(long time) {
        lockFor(time);
    }

    /** Closes the window: the next check passes. */
    public void unlock() {
        lockedUntil = 0;
    }

    public void reset() {
        unlock();
    }

}
