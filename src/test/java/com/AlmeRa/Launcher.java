package com.AlmeRa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

/**
 * The start: launches MainActivity (or the Intent given by -Dintent="ACTION key=value ...", see AppDriver)
 * against the local server in stubs/, then carries out the actions of the file -Dactions (one a line, see
 * AppDriver) and prints the screen after each.
 *
 *   mvn -q test -Dtest=Launcher -Dactions=actions.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        LocalServer.start();
        String intent = System.getProperty("intent", "");
        AppDriver app = AppDriver.start(intent.isEmpty() ? null
                : AppDriver.intent(intent.split("\\s+")[0], intent.split("\\s+"), 1));
        System.out.println(app.screen());
        String file = System.getProperty("actions", "");
        List<String> actions = file.isEmpty() ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(file));
        for (String action : actions) {
            if (action.trim().isEmpty() || action.startsWith("#")) continue;
            System.out.println("> " + action);
            System.out.println(app.act(action));
        }
    }
}
