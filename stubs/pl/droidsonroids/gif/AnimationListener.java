// Stand-in for part of the GIF library (its served AAR decodes with native code for phones, which
// cannot load on the JVM): told when the animation has shown its last frame.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted();
}
