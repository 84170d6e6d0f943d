package com.zenrevo.bollyjolly;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;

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

    protected String shownText(String viewId) {
        return ((TextView) host.find(TextView.class, viewId)).getText().toString();
    }
}
