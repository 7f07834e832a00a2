// Stands in for the Bukkit API: the base class of a plug-in, set up by the server that loads it.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private Path dataFolder;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    // Called by the server before onEnable: the commands are those that plugin.yml declares.
    public final void init(Server server, Path dataFolder, Map<String, PluginCommand> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Logger getLogger() {
        return server.getLogger();
    }

    // Read once: config.yml in the data folder, over the plug-in's own config.yml as defaults.
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
            if (defaults != null) {
                config.setDefaults(defaults);
            }
            Path file = dataFolder.resolve("config.yml");
            if (Files.exists(file)) {
                try {
                    config.load(Files.newInputStream(file));
                } catch (IOException e) {
                    getLogger().log(Level.SEVERE, "Could not load " + file, e);
                }
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(dataFolder.resolve("config.yml"));
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save config to " + dataFolder.resolve("config.yml"), e);
        }
    }
}
