// Stands in for Paper's API: the base of a plug-in, with its logger, data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private final Logger logger = Logger.getAnonymousLogger();
    private File dataFolder;
    private FileConfiguration config;

    // Called by the server that loads the plug-in, before onEnable.
    public void init(String name, File dataFolder) {
        this.dataFolder = dataFolder;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Printed as [LEVEL] [name] message on standard output, a format of this stub
                // rather than of Paper's console log.
                System.out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Logger getLogger() {
        return logger;
    }

    // Copies the jar's config.yml into the data folder, unless one is there already.
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        dataFolder.mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            // Unlike Paper, the jar's config.yml is not attached as defaults, and a missing file
            // throws instead of giving an empty configuration.
            config = new FileConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }
}
