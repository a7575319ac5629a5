// Stands in for Paper's API: the static door to the one running server, here the stand-in ConsoleServer.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

import standin.ConsoleServer;

public final class Bukkit {
    private static ConsoleServer server;

    /**
     * This replaces any earlier server, whereas Bukkit refuses a second one.
     */
    public static void setServer(ConsoleServer server) {
        Bukkit.server = server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static CommandSender getConsoleSender() {
        return server.getConsoleSender();
    }
}
