package com.lanraro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The program's start, run by ./start: launches the app as the phone's launcher would, then carries out a
 * person's actions, one a line, from the file named by -Dactions, printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {Host.KeepingJobScheduler.class, Host.RenderThreadAnimator.class})
public class Start {
    @Test
    public void run() throws Exception {
        Host host = Host.launch();
        System.out.println("> (launch)");
        System.out.print(host.screen());
        String file = System.getProperty("actions", "");
        List<String> lines = file.isEmpty() ? List.of() : Files.readAllLines(new File(file).toPath());
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                act(host, line);
            } catch (Exception e) {
                System.out.println("  ! " + e);
            }
            System.out.print(host.screen());
        }
    }

    static void act(Host host, String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "tap": host.tap(line.substring(3).trim()); break;
            case "enter": host.enter(w[1]); break;
            case "suggest": {
                String[] t = (w.length > 2 ? w[2] : "").split("\\s+#", 2);
                host.suggest(w[1], t[0], t.length > 1 ? t[1] : null);
                break;
            }
            case "rate": host.rate(w[1], Float.parseFloat(w[2])); break;
            case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
            case "pick": host.pick(w[1], Integer.parseInt(w[2])); break;
            case "menu": host.menu(w[1]); break;
            case "back": host.back(); break;
            case "drawer": host.drawer(); break;
            case "google": host.google("g-" + w[1].hashCode(), w[1], w.length > 2 ? w[2] : w[1]); break;
            case "facebook": host.facebook(String.valueOf(1000000000L + Math.abs(w[1].hashCode())), w[1], w.length > 2 ? w[2] : w[1]); break;
            case "wait": host.waitFor(Long.parseLong(w[1])); break;
            case "open": host.open(w[1], pairs(line.split("\\s+"), 2)); break;
            case "result": host.result(new File(w[1])); break;
            case "shot": host.shot(new File(w[1])); break;
            case "push": host.push(Host.pushPairs(line.substring(4))); break;
            case "token": host.newToken(w[1]); break;
            case "headset": host.headset(!"off".equals(w[1])); break;
            case "sms": host.sms(w[1], w.length > 2 ? w[2] : ""); break;
            case "notification": host.tapNotification(line.substring("notification".length()).trim()); break;
            case "notification-action": host.tapNotificationAction(w[1], w[2]); break;
            case "network": host.network(w[1].equals("on")); break;
            case "later": host.later(Double.parseDouble(w[1])); break;
            default: throw new IllegalArgumentException("unknown action " + w[0]);
        }
    }

    static Map<String, String> pairs(String[] words, int from) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = from; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            if (eq > 0) m.put(words[i].substring(0, eq), words[i].substring(eq + 1));
        }
        return m;
    }
}
