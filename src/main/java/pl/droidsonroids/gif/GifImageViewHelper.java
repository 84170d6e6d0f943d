/*
 * Reads an image view's XML attributes and loads GIF drawables from resources or URIs into its
 * source or background. parseAttributes drives the flow: for src and for background it tries to
 * load the resource as a GIF at once, and reports back only ids that failed that load, so the view
 * can handle those normally.
 */
package pl.droidsonroids.gif;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

final class GifImageViewHelper {

    /**
     * Returns 0 when no resource is set, when it is neither drawable nor raw, and when it loaded
     * as a GIF; the id comes back only for a drawable or raw resource that failed to decode, such
     * as a PNG drawable.
     */
    private static int readDrawableResId(ImageView imageView, AttributeSet attrs, boolean isSource) {
        int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", isSource ? "src" : "background", 0);
        if (resId > 0) {
            String resourceTypeName = imageView.getResources().getResourceTypeName(resId);
            if (("drawable".equals(resourceTypeName) || "raw".equals(resourceTypeName)) && !setGifFromResource(imageView, isSource, resId)) {
                return resId;
            }
        }
        return 0;
    }

    static Attributes parseAttributes(ImageView imageView, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Without attributes, or in the layout editor, nothing is loaded and every value takes its
        // default.
        if (attrs != null && !imageView.isInEditMode()) {
            return new Attributes(readDrawableResId(imageView, attrs, true), readDrawableResId(imageView, attrs, false), readFreezesAnimation(imageView, attrs, defStyle, defStyleRes));
        }
        return new Attributes(0, 0, false);
    }

    static boolean readFreezesAnimation(View imageView, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray typedArray = imageView.getContext().obtainStyledAttributes(attrs, GifResourceIds.StyleableIds.GifView, defStyle, defStyleRes);
        boolean freezesAnimation = typedArray.getBoolean(GifResourceIds.StyleableIds.GifView_freezesAnimation, false);
        // The typed array is recycled once the flag is read, as the Android API requires.
        typedArray.recycle();
        return freezesAnimation;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static boolean setGifFromResource(ImageView imageView, boolean isSource, int resourceId) {
        Resources resources = imageView.getResources();
        if (resources != null) {
            try {
                GifDrawable gifDrawable = new GifDrawable(resources, resourceId);
                if (isSource) {
                    imageView.setImageDrawable(gifDrawable);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.setBackground(gifDrawable);
                } else {
                    imageView.setBackgroundDrawable(gifDrawable);
                }
                return true;
            } catch (IOException e) {
            } catch (Resources.NotFoundException e2) {
            }
        }
        // Reached on null resources or after a swallowed IOException or NotFoundException; the
        // view is left unchanged.
        return false;
    }

    static boolean setGifFromUri(ImageView imageView, Uri uri) {
        if (uri != null) {
            try {
                imageView.setImageDrawable(new GifDrawable(imageView.getContext().getContentResolver(), uri));
                return true;
            } catch (IOException e) {
            }
        }
        return false;
    }

    static class Attributes {
        final int backgroundResId;
        final boolean freezesAnimation;
        final int sourceResId;

        Attributes(int sourceResId, int backgroundResId, boolean freezesAnimation) {
            this.sourceResId = sourceResId;
            this.backgroundResId = backgroundResId;
            this.freezesAnimation = freezesAnimation;
        }
    }
}
