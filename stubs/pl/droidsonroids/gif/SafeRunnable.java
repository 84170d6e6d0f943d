// Stand-in for part of the GIF library (its served AAR decodes with native code for phones, which
// cannot load on the JVM): a render task of one GifDrawable.
package pl.droidsonroids.gif;

abstract class SafeRunnable implements Runnable {

    final GifDrawable mGifDrawable;

    SafeRunnable(GifDrawable gifDrawable) {
        mGifDrawable = gifDrawable;
    }

    @Override
    public final void run() {
        try {
            doWork();
        } catch (Throwable throwable) {
            // Failures are only logged here, while the library rethrows them.
            android.util.Log.e("GifDrawable", "rendering failed", throwable);
        }
    }

    abstract void doWork();
}
