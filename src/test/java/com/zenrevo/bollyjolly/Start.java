package com.zenrevo.bollyjolly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start: runs the app from its launcher activity and performs the clicks named in
 * -Dclicks (comma-separated view ids), printing each screen. -Dversion sets the server's app
 * version (above 17 shows the update dialog); -Ddeny=true denies the permissions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.denyPermissions = Boolean.getBoolean("deny");
        host.server.setVersion(Integer.getInteger("version", 17));
        host.launch(Splash.class);
        host.print();
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (!click.trim().isEmpty()) {
                System.out.println(">> click " + click.trim());
                host.click(click.trim());
                host.print();
            }
        }
        host.close();
    }
}
