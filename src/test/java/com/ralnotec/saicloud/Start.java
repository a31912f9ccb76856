package com.ralnotec.saicloud;

import java.nio.file.Files;
import java.nio.file.Paths;

import cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part: starts the cloud stand-in with the seed data, points the app at it and runs the
 * steps of -Dsteps (';'-separated), printing the current screen's texts after each. Left out of the
 * normal test run: mvn test -Dtest=Start -Dsteps="start phone; type login_username demo".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        CloudServer cloud = new CloudServer(new String(Files.readAllBytes(Paths.get("stubs/cloud/seed.txt")), "UTF-8"));
        cloud.start(0);
        System.setProperty("cloud.api.url", cloud.url());
        try {
            String steps = System.getProperty("steps");
            if (steps == null || steps.trim().isEmpty()) {
                steps = "start phone";
            }
            AppDriver app = new AppDriver();
            app.quietMillis = 1000;
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                System.out.println("> " + step);
                String[] words = step.split(" ", 2);
                String rest = words.length > 1 ? words[1].trim() : "";
                switch (words[0]) {
                    case "start": app.start(rest); break;
                    case "type": app.type(rest.split(" ", 2)[0], rest.contains(" ") ? rest.split(" ", 2)[1] : ""); break;
                    case "click": app.click(rest); break;
                    case "pull": app.pull(rest); break;
                    case "swipe": app.swipe(rest); break;
                    case "slide": app.slide(rest.split(" ")[0], Integer.parseInt(rest.split(" ")[1])); break;
                    case "menu": app.menu(rest); break;
                    case "rotate": app.rotate(); break;
                    case "back": app.back(); break;
                    case "shot": app.shot(rest); break;
                    default: throw new IllegalArgumentException("Unknown step: " + step);
                }
                app.settle();
                if (app.dialog() == null && app.activity() == null) {
                    // The app finished its last activity; a later start opens it again.
                    System.out.println("[closed]");
                    continue;
                }
                System.out.println("[" + (app.dialog() != null ? "dialog" : app.activity().getClass().getSimpleName()) + "] "
                        + String.join(" | ", app.texts()));
            }
        } finally {
            cloud.stop();
        }
    }
}
