/*
 * Base for the screen tests: each test gets its own Host, whose server is stopped after the test,
 * plus helpers that read the shown screen through it.
 */
package com.zenrevo.bollyjolly;

import static org.junit.Assert.assertSame;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/** A fresh host for each test. */
public abstract class HostTest {

    protected Host host;

    @Before
    public void startHost() throws Exception {
        host = new Host();
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** A list's rows, bound again, keep the adapter's one click-sound pool. */
    protected static void assertOneSoundPool(ListView list) {
        // Reads the adapter's soundPool field, binds row 0 with no recycled view, then checks the
        // field still holds the same object. The list needs at least one row and the adapter a
        // field of that name, or ReflectionHelpers throws.
        Object pool = ReflectionHelpers.getField(list.getAdapter(), "soundPool");
        list.getAdapter().getView(0, null, list);
        assertSame(pool, ReflectionHelpers.getField(list.getAdapter(), "soundPool"));
    }

    /**
     * The first shown TextView with that id, taken from the dialog if one shows. A missing view
     * gives a NullPointerException.
     */
    protected String shownText(String viewId) {
        return ((TextView) host.find(TextView.class, viewId)).getText().toString();
    }
}
