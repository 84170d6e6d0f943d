/*
 * Renders the next GIF frame on the drawable's executor, reschedules itself after that frame's
 * delay, and triggers redraws and completion callbacks.
 */
package pl.droidsonroids.gif;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

class FrameScheduler extends SafeRunnable {
    private final Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            for (AnimationListener listener : FrameScheduler.this.mGifDrawable.mListeners) {
                listener.onAnimationCompleted();
            }
        }
    };

    FrameScheduler(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public void doWork() {
        long nextFrameDelay = this.mGifDrawable.mNativeInfoHandle.renderFrame(this.mGifDrawable.mBuffer);
        if (nextFrameDelay >= 0) {
            this.mGifDrawable.mNextFrameRenderTime = SystemClock.uptimeMillis() + nextFrameDelay;
            if (this.mGifDrawable.isVisible() && this.mGifDrawable.mIsRunning && !this.mGifDrawable.mIsRenderingTriggeredOnDraw) {
                // Any pending run is dropped first so only one render task stays queued; for
                // example, a 100 ms delay schedules the next doWork 100 ms from now.
                this.mGifDrawable.mExecutor.remove(this);
                this.mGifDrawable.mRenderTaskSchedule = this.mGifDrawable.mExecutor.schedule(this, nextFrameDelay, TimeUnit.MILLISECONDS);
            }
            // Completion listeners fire only after the last frame, posted for the moment the
            // following frame would render.
            if (!this.mGifDrawable.mListeners.isEmpty() && this.mGifDrawable.getCurrentFrameIndex() == this.mGifDrawable.mNativeInfoHandle.frameCount - 1) {
                this.mGifDrawable.scheduleSelf(this.invalidateTask, this.mGifDrawable.mNextFrameRenderTime);
            }
        } else {
            this.mGifDrawable.mNextFrameRenderTime = Long.MIN_VALUE;
            this.mGifDrawable.mIsRunning = false;
        }
        if (this.mGifDrawable.isVisible() && !this.mGifDrawable.mInvalidationHandler.hasMessages(0)) {
            // Time 0 is already past, so the redraw message is handled at once; the hasMessages
            // check keeps duplicates out of the queue.
            this.mGifDrawable.mInvalidationHandler.sendEmptyMessageAtTime(0, 0);
        }
    }
}
