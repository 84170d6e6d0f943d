/*
 * Styleable attribute arrays for GIF views, with index constants into them.
 */
package pl.droidsonroids.gif;

public final class GifResourceIds {

    public static final class StyleableIds {

        /**
         * These are indices into GifTextureView, not resource ids; GifView_freezesAnimation
         * likewise indexes GifView.
         */
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifView_freezesAnimation;
        public static final int[] GifTextureView;
        public static final int[] GifView;

        static {
            GifView_freezesAnimation = 0;
            GifTextureView = new int[]{2130903284, 2130903316};
            GifView = new int[]{2130903282};
        }
    }
}
