// Stand-in for part of the GIF library (its served AAR decodes with native code for phones, which
// cannot load on the JVM): an ImageView that shows GIF resources and URIs as GifDrawables and
// anything else as ImageView does.
package pl.droidsonroids.gif;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GifImageViewHelper.parseAttributes(this, attrs, 0, 0);
    }

    @Override
    public void setImageResource(int resId) {
        if (!GifImageViewHelper.setGifFromResource(this, true, resId)) {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        if (!GifImageViewHelper.setGifFromUri(this, uri)) {
            super.setImageURI(uri);
        }
    }
}
