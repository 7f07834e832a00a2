// Stands in for the Minecraft server: loads the plug-in that plugin.yml names, runs the lines typed
// at its console and lets players join and quit. It is no game server.
package standin;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
    private final Path root;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, String> usages = new LinkedHashMap<>();
    private final Map<String, Player> online = new LinkedHashMap<>();
    /**
     * Kept only in memory, so every player counts as new after a restart. A real server keeps this
     * in its saved player data.
     */
    private final Set<String> playedBefore = new HashSet<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    // root is the folder the server runs in; all it prints goes to out.
    public StandInServer(Path root, PrintStream out) {
        this.root = root;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Messages have no plug-in name prefix here. Bukkit's plug-in logger puts the
                // plug-in's name in brackets in front of each message.
                out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(Path.of(""), out);
        server.load(StandInServer.class.getClassLoader().getResource("plugin.yml"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.handle(line);
        }
    }

    // Creates the main class of plugin.yml, hands it its data folder and commands, and enables it.
    @SuppressWarnings("unchecked")
    public void load(URL pluginYml) throws Exception {
        Map<String, Object> description;
        try (InputStream in = pluginYml.openStream()) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        declared.forEach((name, info) -> {
            commands.put(name.toLowerCase(), new PluginCommand(name));
            usages.put(name.toLowerCase(), info == null ? "/" + name : String.valueOf(info.get("usage")));
        });
        String name = String.valueOf(description.get("name"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, root.resolve("plugins").resolve(name), commands);
        plugin.onEnable();
        out.println("Enabled " + name + " " + description.get("version"));
    }

    public void handle(String line) {
        if (line.startsWith("/")) {
            String[] words = line.substring(1).trim().split(" +");
            PluginCommand command = commands.get(words[0].toLowerCase());
            if (command == null) {
                out.println("Unknown command: /" + words[0]);
            } else if (!command.getExecutor().onCommand(console, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                // The usage text from plugin.yml is printed exactly as written. Bukkit first
                // replaces <command> with the label that was typed.
                out.println(usages.get(words[0].toLowerCase()));
            }
        } else if (line.startsWith("tab /")) {
            // A trailing space starts a new, empty argument.
            String[] words = line.substring(5).split(" +", -1);
            PluginCommand command = commands.get(words[0].toLowerCase());
            if (command == null) {
                out.println("Unknown command: /" + words[0]);
            } else {
                String[] args = Arrays.copyOfRange(words, 1, words.length);
                out.println("Suggestions: " + String.join(", ", command.getTabCompleter().onTabComplete(console, command, words[0], args)));
            }
        } else if (line.startsWith("join ")) {
            join(line.substring(5).trim());
        } else if (line.startsWith("quit ")) {
            quit(line.substring(5).trim());
        } else if (!line.isBlank()) {
            out.println("Type /<command> <args>, tab /<command> <args>, join <name> or quit <name>");
        }
    }

    private void join(String name) {
        Player player = new OnlinePlayer(name, playedBefore.contains(name));
        online.put(name, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(event);
        playedBefore.add(name);
        if (event.getJoinMessage() != null) {
            out.println(event.getJoinMessage());
        }
    }

    private void quit(String name) {
        Player player = online.get(name);
        if (player == null) {
            out.println(name + " is not online");
            return;
        }
        PlayerQuitEvent event = new PlayerQuitEvent(player, ChatColor.YELLOW + name + " left the game");
        pluginManager.callEvent(event);
        online.remove(name);
        if (event.getQuitMessage() != null) {
            out.println(event.getQuitMessage());
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return online.values();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    private class OnlinePlayer implements Player {
        private final String name;
        private final boolean hasPlayedBefore;
        private final Location location = new Location();

        OnlinePlayer(String name, boolean hasPlayedBefore) {
            this.name = name;
            this.hasPlayedBefore = hasPlayedBefore;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }

        @Override
        public boolean hasPlayedBefore() {
            return hasPlayedBefore;
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public void playSound(Location location, Sound sound, float volume, float pitch) {
            out.println(name + " hears " + sound.getKey());
        }
    }
}
