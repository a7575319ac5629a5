// Stands in for the Paper server: loads one plug-in jar, puts the named players online, reads
// console commands from standard input and runs the scheduler at 20 ticks a second. It has no
// game world: players print what they receive, and other commands are printed as the console ran them.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<Player> players = new ArrayList<>();
    private final CommandSender console = message -> System.out.println(message);
    private JavaPlugin plugin;
    private Map<?, ?> commands;

    // Usage: java -jar paper-standin-1.21-server.jar <plug-in jar> [player ...]
    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(Arrays.copyOfRange(args, 1, args.length));
        URL jar = new File(args[0]).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {jar}, ConsoleServer.class.getClassLoader()), new File("plugins"));

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.strip().equals("stop")) {
                    server.stop();
                    return;
                } else if (!line.isBlank()) {
                    server.dispatchCommand(server.console, line);
                }
            }
            server.tick(1);
            Thread.sleep(50);
        }
    }

    public ConsoleServer(String... playerNames) {
        for (String name : playerNames) {
            players.add(new OnlinePlayer(name));
        }
        Bukkit.setServer(this);
    }

    // Loads the plug-in that plugin.yml names, with its data folder in pluginsFolder, and enables it.
    public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
        Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        commands = (Map<?, ?>) description.get("commands");
        String name = (String) description.get("name");
        plugin = Class.forName((String) description.get("main"), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name));
        plugin.onEnable();
        return plugin;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    public void stop() {
        // Only calls onDisable; Paper, when disabling a plug-in, also cancels its scheduled tasks,
        // while here they stay in the scheduler unless the plug-in cancels them.
        plugin.onDisable();
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public List<Player> getOnlinePlayers() {
        return players;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    // A command that plugin.yml declares goes to the plug-in; any other needs a world, so it is printed.
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.strip().replaceFirst("^/", "").split("\\s+");
        String name = words[0].toLowerCase();
        if (!commands.containsKey(name)) {
            System.out.println("Console ran: " + commandLine);
            return true;
        }
        // When onCommand returns false, Paper sends the sender the usage that plugin.yml gives;
        // here false is only returned and nothing prints.
        return plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private class OnlinePlayer implements Player {
        private final String name;

        OnlinePlayer(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isOnline() {
            return players.contains(this);
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("[" + name + "] chat: " + message);
        }

        @Override
        public void showTitle(Title title) {
            System.out.println("[" + name + "] title: " + text(title.title()) + " | " + text(title.subtitle()));
        }

        @Override
        public void sendActionBar(Component message) {
            System.out.println("[" + name + "] action bar: " + text(message));
        }

        private String text(Component component) {
            // Only a plain TextComponent's own content prints: children and styling are dropped
            // and other component kinds throw ClassCastException, where a client would show them
            // all.
            return ((TextComponent) component).content();
        }
    }
}
