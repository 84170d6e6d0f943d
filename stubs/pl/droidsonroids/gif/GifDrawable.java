// Stand-in for part of the GIF library (its served AAR decodes with native code for phones, which
// cannot load on the JVM): a drawable that renders a GIF's frames in turn with FrameScheduler and
// draws the current one.
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class GifDrawable extends Drawable {

    final GifInfoHandle mNativeInfoHandle;
    final Bitmap mBuffer;
    final ScheduledThreadPoolExecutor mExecutor;
    final ConcurrentLinkedQueue<AnimationListener> mListeners = new ConcurrentLinkedQueue<>();
    final Handler mInvalidationHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            invalidateSelf();
            return true;
        }
    });
    volatile boolean mIsRunning = true;
    volatile long mNextFrameRenderTime = Long.MIN_VALUE;
    boolean mIsRenderingTriggeredOnDraw;
    ScheduledFuture<?> mRenderTaskSchedule;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final FrameScheduler mRenderTask = new FrameScheduler(this);

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        this(res.openRawResource(id));
    }

    public GifDrawable(ContentResolver resolver, Uri uri) throws IOException {
        this(resolver.openInputStream(uri));
    }

    private GifDrawable(InputStream stream) throws IOException {
        if (stream == null) {
            throw new IOException("no data");
        }
        // The whole stream is read and every frame is decoded up front through GifInfoHandle,
        // while the library decodes natively, one frame at a time.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) != -1; ) {
            data.write(buffer, 0, n);
        }
        stream.close();
        mNativeInfoHandle = new GifInfoHandle(data.toByteArray());
        mBuffer = Bitmap.createBitmap(mNativeInfoHandle.width, mNativeInfoHandle.height, Bitmap.Config.ARGB_8888);
        mExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "GifRenderingExecutor");
                thread.setDaemon(true);
                return thread;
            }
        });
        scheduleRendering();
    }

    private void scheduleRendering() {
        if (mRenderTaskSchedule != null) {
            mRenderTaskSchedule.cancel(false);
        }
        mRenderTaskSchedule = mExecutor.schedule(mRenderTask, 0, TimeUnit.MILLISECONDS);
    }

    /** Rendering stops while the drawable is hidden, and goes on when it shows again. */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (visible && changed && mIsRunning) {
            scheduleRendering();
        }
        return changed;
    }

    public int getCurrentFrameIndex() {
        return mNativeInfoHandle.getCurrentFrameIndex();
    }

    /** Runs the task on the main thread at the given uptime, whether or not a view shows this. */
    @Override
    public void scheduleSelf(Runnable what, long when) {
        mInvalidationHandler.postAtTime(what, when);
    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (mNativeInfoHandle) {
            canvas.drawBitmap(mBuffer, null, getBounds(), mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mNativeInfoHandle.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return mNativeInfoHandle.height;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // This is always TRANSLUCENT, while the library reports OPAQUE for an opaque GIF drawn at
        // full alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
