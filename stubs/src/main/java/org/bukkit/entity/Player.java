// Stands in for Paper's API: an online player, who hears chat, titles and action bars through Adventure.
package org.bukkit.entity;

import net.kyori.adventure.audience.Audience;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, Audience {
    String getName();

    boolean isOnline();
}
