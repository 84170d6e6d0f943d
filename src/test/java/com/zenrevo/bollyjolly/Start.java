/*
 * Runs the app as an interactive session rather than a check, and asserts nothing. A fresh Host is
 * configured from system properties before Splash is launched, so the device id, network state and
 * server version are in place for the first start. Screenshots from earlier runs are deleted
 * first. Splash is then launched and printed, and each requested click is replayed and printed
 * until the clicks run out or no activity is left. host.close ends the run either way.
 */
package com.zenrevo.bollyjolly;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * README's start: runs the app from its launcher activity and performs the clicks named in
 * -Dclicks (comma-separated view ids), printing each screen. -Dversion sets the server's app
 * version (above 17 shows the update dialog); -Ddeny=true denies the permissions; -Doffline=true
 * starts the phone with no active network; -Ddevice sets its ANDROID_ID. The server keeps its users
 * and score logs in target/quizserver.json between starts; target/screens holds this start's
 * screenshots only. When the app's last activity finishes, the start says so and ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        // Boolean.getBoolean is true only when the property is set to "true" in any case; when it
        // is absent the permissions are granted.
        host.denyPermissions = Boolean.getBoolean("deny");
        // Integer.getInteger gives 17 when the property is absent or not a number, so no update
        // dialog shows by default.
        host.server.setVersion(Integer.getInteger("version", 17));
        host.server.keepIn(new File("target/quizserver.json"));
        if (System.getProperty("device") != null) {
            // Set before the launch, because Splash reads ANDROID_ID when it registers the device.
            Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("device"));
        }
        if (Boolean.getBoolean("offline")) {
            // A null active network makes the phone look offline to the app.
            shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        // listFiles returns null when the folder doesn't exist yet, hence the empty array.
        File[] earlierScreens = new File("target/screens").listFiles();
        for (File screen : earlierScreens == null ? new File[0] : earlierScreens) {
            screen.delete();
        }
        host.launch(Splash.class);
        host.print();
        // An empty property splits into one empty entry. That entry, and blank entries such as the
        // middle of "a, ,b", are skipped by the check below.
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (!click.trim().isEmpty()) {
                System.out.println(">> click " + click.trim());
                try {
                    host.click(click.trim());
                } catch (IllegalArgumentException e) {
                    System.out.println(e.getMessage());
                }
                // Checked before printing, since there is no screen left to print.
                if (host.current() == null) {
                    System.out.println("== the app closed: its last activity finished");
                    break;
                }
                host.print();
            }
        }
        host.close();
    }
}
