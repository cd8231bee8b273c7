package com.teltaza.base.tools;

/**
 * Answers whether an action comes too soon after the last one that was let through.
 */
public class TooFastChecker {

    private static final long DEFAULT_INTERVAL = 1000;

    private final long interval;
    private long lastTime;

    public TooFastChecker() {
        this(DEFAULT_INTERVAL);
    }

    public TooFastChecker(long interval) {
        this.interval = interval;
    }

    /**
     * True when less than the interval has passed since the last call that answered false;
     * a call that answers false becomes the new last time.
     */
    public boolean isTooFast(long interval) {
        long now = System.currentTimeMillis();
        if (lastTime != 0 && now - lastTime < interval) {
            return true;
        }
        lastTime = now;
        return false;
    }

    public boolean isTooFast() {
        return isTooFast(interval);
    }

    public boolean check() {
        return isTooFast(interval);
    }

    /** Forgets the last time: the next call is let through. */
    public void reset() {
        lastTime = 0;
    }

}
