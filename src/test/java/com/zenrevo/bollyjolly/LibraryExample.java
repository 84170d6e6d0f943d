/*
 * Runs the utility library's calls against a Host and prints what each returns. It covers
 * getKeyHash on the app, whose package info carries the certificate the Host installs; StringUtils
 * on a string, an empty string and null; two string resources; the network check; and two JSON
 * requests. Nothing is asserted. The Host is made and closed here rather than through HostTest.
 */
package com.zenrevo.bollyjolly;

import android.os.AsyncTask;

import com.zenbeto.vardhamanutilitylibrary.ResourceIds;
import com.zenbeto.vardhamanutilitylibrary.network.JsonPostRequest;
import com.zenbeto.vardhamanutilitylibrary.util.KeyHashHelper;
import com.zenbeto.vardhamanutilitylibrary.util.StringUtils;
import com.zenbeto.vardhamanutilitylibrary.util.VUNetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** README's utility library example, run on the host: prints what each of its calls gives. */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws Exception {
        Host host = new Host();
        System.out.print("getKeyHash: " + KeyHashHelper.getInstance(host.app).getKeyHash());
        System.out.println("isNotNullOrEmpty abc, \"\", null: " + StringUtils.isNotNullOrEmpty("abc") + " "
                + StringUtils.isNotNullOrEmpty("") + " " + StringUtils.isNotNullOrEmpty(null));
        System.out.println("app_name: " + host.app.getString(ResourceIds.StringIds.app_name));
        System.out.println("abc_action_mode_done: " + host.app.getString(ResourceIds.StringIds.abc_action_mode_done));
        System.out.println("isNetworkAvailable: " + VUNetworkUtil.isNetworkAvailable(host.app));
        for (String path : new String[]{"updateversion", "no/such/path"}) {
            // The serial executor runs the two requests one after the other, so their lines print
            // in request order. Each callback prints its path with the result code and JSON.
            new JsonPostRequest(host.app, null, false, "http://musicquiz.example/bollyjolly_app_admin/media_app/api/" + path,
                    "GET", (code, json) -> System.out.println(path + ": " + code + " " + json))
                    .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
        // Requests run on AsyncTask threads and call back on the main thread, so settle is needed
        // before the output is complete and the server is stopped.
        host.settle();
        host.close();
    }
}
