/*
 * Checks the GIF view library inside the app's category list and on its own. It sits in
 * pl.droidsonroids.gif so it can add a listener straight to GifDrawable's mListeners. The first
 * test lets the host settle repeatedly and watches the frame index and the completion count. The
 * second feeds GifImageView a plain image, a null URI and an android.resource URI, and checks
 * which drawable each one leaves behind.
 */
package pl.droidsonroids.gif;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.ListView;

import com.zenrevo.bollyjolly.HostTest;
import com.zenrevo.bollyjolly.R;
import com.zenrevo.bollyjolly.new_category_songs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifTest extends HostTest {


    @Test
    public void categoryRowsAnimateTheirGifAndTellItsListenersAfterTheLastFrame() {
        Activity categories = host.launch(new_category_songs.class);
        GifImageView view = ((ListView) categories.findViewById(R.id.category_list)).getChildAt(0).findViewById(R.id.anim_image);
        GifDrawable gif = (GifDrawable) view.getDrawable();
        AtomicInteger completed = new AtomicInteger();
        // Each call counts one finished pass through the animation.
        gif.mListeners.add(completed::incrementAndGet);
        Set<Integer> framesSeen = new HashSet<>();
        // Six settles give the animation time to move. More than one distinct frame index shows it
        // animates, and a positive count shows at least one loop ended.
        for (int i = 0; i < 6; i++) {
            host.settle();
            framesSeen.add(gif.getCurrentFrameIndex());
        }
        assertTrue(framesSeen.size() > 1);
        assertTrue(completed.get() > 0);
    }

    @Test
    public void dataThatIsNotAGifFallsBackToThePlainImageAndANullUriChangesNothing() {
        GifImageView view = new GifImageView(host.app);
        // A mipmap that is not a GIF gives an ordinary drawable, not null.
        view.setImageResource(R.mipmap.logo);
        assertFalse(view.getDrawable() instanceof GifDrawable);
        assertNotEquals(null, view.getDrawable());

        Object before = view.getDrawable();
        // A null URI returns false and leaves the current drawable in place.
        assertFalse(GifImageViewHelper.setGifFromUri(view, null));
        assertSame(before, view.getDrawable());
        // The android.resource URI carries the numeric id of the GIF drawable, and the view loads
        // it as a GifDrawable.
        view.setImageURI(Uri.parse("android.resource://com.zenrevo.bollyjolly/" + R.drawable.category_anim));
        assertTrue(view.getDrawable() instanceof GifDrawable);
    }
}

