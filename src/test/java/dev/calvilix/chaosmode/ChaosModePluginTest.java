package dev.calvilix.chaosmode;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

// Loads ChaosMode into the stand-in server as Paper would, types console commands and reads what comes back.
class ChaosModePluginTest {
    /**
     * One event covering the cases the trigger test traces: placeholders, a 40-tick wait, an
     * unknown action type, a wait value that is not a number, and a last command that must come
     * only after the wait.
     */
    private static final String EVENT = """
            commands:
              - announcement: "Hello {player}"
                actions:
                  - {type: command, value: "say {amount} {item} for {lucky}"}
                  - {type: wait, value: 40}
                  - {type: dance, value: x}
                  - {type: wait, value: soon}
                  - {type: command, value: "say done"}
            """;
    private static final Pattern NEXT = Pattern.compile("\\[Alex\\] chat: Next chaos event in: (\\d+) seconds");

    /**
     * A fresh folder per test keeps a saved config.yml from reaching other tests; later start
     * calls within one test reuse it.
     */
    @TempDir
    File plugins;
    private final PrintStream systemOut = System.out;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private ConsoleServer server;

    @BeforeEach
    void captureConsole() {
        System.setOut(new PrintStream(received, true, UTF_8));
    }

    @AfterEach
    void restoreConsole() {
        System.setOut(systemOut);
    }

    // Writes config.yml into the data folder (none: the default one is saved), then enables ChaosMode
    // and forgets its log.
    private ChaosModePlugin start(String config, String... players) throws Exception {
        if (config != null) {
            new File(plugins, "ChaosMode").mkdirs();
            Files.writeString(new File(plugins, "ChaosMode/config.yml").toPath(), config);
        }
        // A new server also takes over Bukkit's static calls, so a plug-in from an earlier start
        // in the same test is never ticked again.
        server = new ConsoleServer(players);
        ChaosModePlugin plugin = (ChaosModePlugin) server.load(getClass().getClassLoader(), plugins);
        output();
        return plugin;
    }

    // What the console and the players received since the last call.
    private String output() {
        String text = received.toString(UTF_8);
        received.reset();
        return text;
    }

    private String run(String commandLine) {
        server.dispatchCommand(server.getConsoleSender(), commandLine);
        return output();
    }

    private long nextSeconds(String text) {
        Matcher matcher = NEXT.matcher(text);
        assertTrue(matcher.find(), text);
        return Long.parseLong(matcher.group(1));
    }

    @Test
    void enablingSavesTheDefaultConfigWhoseEventsTriggerFiresAtOnce() throws Exception {
        start(null, "Alex");
        assertTrue(new File(plugins, "ChaosMode/config.yml").isFile());
        run("chaos start");
        String event = run("chaos trigger");
        assertTrue(event.contains("[Alex] title: Chaos! | ") && event.contains("Console ran: "), event);

        // Fewer than two custom lengths: the built-in sequence 20, 40, 60, ...
        start("customLengths: [300]\n", "Alex");
        run("chaos start custom");
        // The first event comes after 10 ticks and announces a gap of 20 ticks, 1 second; 20 ticks
        // later the next one announces 40 ticks, 2 seconds.
        server.tick(10);
        assertEquals(1, nextSeconds(output()));
        server.tick(20);
        assertEquals(2, nextSeconds(output()));
    }

    @Test
    void eachModeStartsAfterMinPeriodWithItsNextInterval() throws Exception {
        start(null, "Alex");
        // Each row holds the argument after start, words the reply must contain, and the seconds
        // the first event announces; null marks random, which is only checked to lie in 0..50.
        String[][] modes = {{"", "default Line Mode", "49"}, {" line", "with Line Mode", "49"},
                {" fast", "Fast Mode", "45"}, {" random", "Random Interval Mode", null},
                {" constant", "Constant Interval Mode", "10"}, {" custom", "Custom Mode", "10"}};
        for (String[] mode : modes) {
            assertTrue(run("chaos start" + mode[0]).contains(mode[1]), mode[1]);
            server.tick(9);
            assertFalse(output().contains("Chaos!"), mode[1]);
            server.tick(1);
            String event = output();
            assertTrue(event.contains("[Alex] title: Chaos!"), mode[1]);
            long seconds = nextSeconds(event);
            if (mode[2] == null) {
                assertTrue(seconds >= 0 && seconds <= 50, event);
            } else {
                assertEquals(Long.parseLong(mode[2]), seconds, mode[1]);
            }
            // Without stopping, the next row's start would answer that chaos is already running.
            run("chaos stop");
        }
    }

    @Test
    void wrongCommandsAnswerWithUsageOrModesAndLeaveChaosOff() throws Exception {
        start(null, "Alex");
        String usage = "Usage: /chaos <start|stop|trigger> or /chaos start <mode>\n";
        assertEquals(usage, run("chaos"));
        assertEquals(usage, run("chaos dance"));
        assertEquals("Unknown mode. Available: line, fast, random, constant, custom.\n", run("chaos start dance"));
        server.tick(100);
        assertEquals("", output());
        assertTrue(run("chaos start").contains("started with default Line Mode"));
        assertEquals("Chaos Mode is already running!\n", run("/chaos start fast"));
    }

    @Test
    void stopEndsChaosAndWhatItHadScheduled() throws Exception {
        start(EVENT, "Alex");
        run("chaos start constant");
        server.tick(10);
        assertTrue(output().contains("Hello Alex"));
        assertEquals("Chaos Mode has been stopped!\n", run("chaos stop"));
        // 1000 ticks span the pending 40-tick wait and many intervals; silence means the wait and
        // the timer were both cancelled.
        server.tick(1000);
        assertEquals("", output());
        assertEquals("Chaos Mode is not running!\n", run("chaos stop"));
    }

    @Test
    void disablingCancelsEveryScheduledTask() throws Exception {
        start(EVENT, "Alex");
        run("chaos start constant");
        server.tick(10);
        output();
        server.stop();
        server.tick(1000);
        assertEquals("[INFO] [ChaosMode] Chaos Mode has been disabled!\n", output());
    }

    @Test
    void eventShowsTitleThenRunsActionsInOrderWithWaits() throws Exception {
        start(EVENT, "Alex", "Steve");
        run("chaos start");
        String event = run("chaos trigger");
        // {player} may resolve to either player online, and each of them gets the title.
        assertTrue(event.matches("(?s).*\\[Alex] title: Chaos! \\| Hello (Alex|Steve)\n.*"), event);
        assertTrue(event.matches("(?s).*\\[Steve] title: Chaos! \\| Hello (Alex|Steve)\n.*"), event);
        assertTrue(event.matches("(?s).*Console ran: say \\d+ minecraft:\\w+ for (Alex|Steve)\n.*"), event);
        // The first command ran at trigger time and the rest wait 40 ticks; on the 40th tick the
        // unknown type and the bad wait are only logged and skipped, so "say done" follows at
        // once.
        server.tick(39);
        assertFalse(output().contains("say done"));
        server.tick(1);
        String rest = output();
        assertTrue(rest.contains("[WARNING] [ChaosMode] Unknown action type: dance"), rest);
        assertTrue(rest.contains("[WARNING] [ChaosMode] Invalid wait value: soon"), rest);
        assertTrue(rest.contains("Console ran: say done"), rest);
    }

    @Test
    void weightedEventIsPickedMoreOften() throws Exception {
        // Weights 3 and none; the bounds 240..350 around 300 of 400 leave room for chance in a
        // 3-to-1 draw.
        start("""
                commands:
                  - {announcement: often, weight: 3, actions: []}
                  - {announcement: seldom, actions: []}
                """, "Alex");
        run("chaos start");
        int often = 0;
        for (int i = 0; i < 400; i++) {
            often += run("chaos trigger").contains("| often\n") ? 1 : 0;
        }
        assertTrue(often > 240 && often < 350, "often: " + often); // about 300
    }

    @Test
    void actionBarCountsDownEachSecond() throws Exception {
        start("commands: []\n", "Alex");
        run("chaos start constant");
        server.tick(10);
        output();
        // Constant mode announces 10 seconds; each 20-tick step must print exactly one action bar
        // line, counting 10 down to 2, and nothing else.
        for (int seconds = 10; seconds > 1; seconds--) {
            server.tick(20);
            assertEquals("[Alex] action bar: Next chaos event in: " + seconds + " seconds\n", output());
        }
    }

    @Test
    void placeholdersAreAllFilledWithOnlinePlayersOrSelectors() throws Exception {
        ChaosModePlugin plugin = start(null, "Alex", "Steve");
        // 16 named placeholders plus small, amount and plusminus, each bare and numbered 1 to 6,
        // make 37 in all.
        StringBuilder all = new StringBuilder("{block}{item}{effect}{structure}{hostile}{friendly}{mode}{duration}"
                + "{mlg}{mob}{mob2}{bossmob}{onoff}{truefalse}{dontlookup}{selector}");
        for (String numbered : new String[] {"small", "amount", "plusminus"}) {
            all.append("{").append(numbered).append("}");
            for (int i = 1; i <= 6; i++) {
                all.append("{").append(numbered).append(i).append("}");
            }
        }
        plugin.ps.reRoll();
        assertTrue(output().matches("(?s).*\\[Alex] title: Chaos! \\| 🎉 New lucky player: (Alex|Steve)\n.*"));
        // No "{" may remain, so every one of the 37 must be filled; the filled text serves as the
        // failure message.
        assertFalse(plugin.ps.sub(all.toString()).contains("{"), plugin.ps.sub(all.toString()));
        assertTrue(plugin.ps.sub("{player} {lucky}").matches("(Alex|Steve) (Alex|Steve)"));

        // With no players online, the same data folder keeps the saved config, and {player} and
        // {lucky} must become the selectors @a and @p.
        plugin = start(null);
        plugin.ps.reRoll();
        assertEquals("@a @p", plugin.ps.sub("{player} {lucky}"));
    }
}
