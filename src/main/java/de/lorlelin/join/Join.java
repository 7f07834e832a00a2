/*
 * Replaces the server's join and quit chat lines with text kept in the plugin config, optionally
 * drawn at random from per-event pools, adds a separate first-join message and plays configured
 * sounds. Commands write config keys and call saveConfig at once, and the event handlers read
 * those keys again on every event, so changes take effect without a reload. A one-step undo keeps
 * the previous value of a single key in two fields shared by the command paths. The first-join
 * handler runs at HIGH priority, after the NORMAL join handler, so its join message replaces the
 * regular one for new players.
 */
package de.lorlelin.join;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * One instance serves as plugin, event listener, command executor and tab completer, so every
 * command and event reads and writes the same config and the same undo fields.
 */
public class Join extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {

    /**
     * Shared generator used only by getFinalMessage to pick an entry from a random pool.
     */
    private final Random random = new Random();
    /**
     * Undo state: the key last recorded and its value before that change; kept in memory only,
     * never written to the config, and replaced by each new recordLastChange call.
     */
    private String lastChangeKey = null;
    private Object lastChangeValue = null;

    @Override
    public void onEnable() {
        // Registering this instance activates all four @EventHandler methods below; without it,
        // commands would still save settings but nothing would be applied on join or quit.
        getServer().getPluginManager().registerEvents(this, this);

        registerCommand("setjoinmessage");
        registerCommand("setquitmessage");
        registerCommand("joinmessagehelp");
        registerCommand("randommode");
        registerCommand("addrandomjoin");
        registerCommand("addrandomquit");

        registerCommand("setfirstjoinmessage");
        registerCommand("joinmessage"); // Wird für 'resetlastchange' und 'sound' verwendet
    }

    /**
     * Binds both executor and tab completer to this instance; a name missing from plugin.yml only
     * logs a warning, so the remaining commands still register.
     */
    private void registerCommand(String name) {
        PluginCommand command = getCommand(name);
        if (command != null) {
            command.setExecutor(this);
            command.setTabCompleter(this);
        } else {
            getLogger().warning("Command '" + name + "' ist nicht in der plugin.yml definiert!");
        }
    }

    /**
     * Dispatches on command.getName() rather than the typed label, so aliases reach the same
     * branch; handled commands return true even on usage errors, so Bukkit does not add its own
     * usage text.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // --- Befehl: /setjoinmessage ---
        if (command.getName().equalsIgnoreCase("setjoinmessage")) {
            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "Please use: /setjoinmessage <message> | [Off] | [Reset]");
                return true;
            }
            // Arguments are rejoined with single spaces, so repeated spaces collapse; tags such as
            // "[Off]" are stored as literal text and only interpreted when the event fires, e.g.
            // "/setjoinmessage &aHi [Player]" stores "&aHi [Player]".
            String message = String.join(" ", args);

            // This command does not call recordLastChange, so resetlastchange does not act on
            // join-message; the same holds for quit-message and random-mode.
            getConfig().set("join-message", message);
            saveConfig();

            sendPreview(sender, "Join", message);
            return true;
        }

        // --- Befehl: /setquitmessage ---
        if (command.getName().equalsIgnoreCase("setquitmessage")) {
            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "Please use: /setquitmessage <message> | [Off] | [Reset]");
                return true;
            }
            String message = String.join(" ", args);

            getConfig().set("quit-message", message);
            saveConfig();

            sendPreview(sender, "Quit", message);
            return true;
        }

        // --- Befehl: /randommode ---
        if (command.getName().equalsIgnoreCase("randommode")) {
            // Only exactly one argument equal to "on" or "off" (any case) is accepted; every other
            // input falls through to the usage line.
            if (args.length == 1) {
                if (args[0].equalsIgnoreCase("on")) {
                    // Stored as a boolean that getFinalMessage reads with a default of false.
                    getConfig().set("random-mode", true);
                    saveConfig();
                    sender.sendMessage(ChatColor.GREEN + "Random mode is now ON!");
                    return true;
                } else if (args[0].equalsIgnoreCase("off")) {
                    getConfig().set("random-mode", false);
                    saveConfig();
                    sender.sendMessage(ChatColor.RED + "Random mode is now OFF!");
                    return true;
                }
            }
            sender.sendMessage(ChatColor.RED + "Please use: /randommode <on|off>");
            return true;
        }

        // --- Befehl: /addrandomjoin ---
        if (command.getName().equalsIgnoreCase("addrandomjoin")) {
            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "Please use: /addrandomjoin <message> | [resetmessages]");
                return true;
            }

            String message = String.join(" ", args);

            // The whole joined text must equal the tag, so "[resetmessages] hi" is added to the
            // pool as an ordinary message instead of clearing it.
            if (message.equalsIgnoreCase("[resetmessages]")) {
                // Recorded before the list is overwritten so the undo can put the old pool back.
                recordLastChange("random-join-messages");
                getConfig().set("random-join-messages", new ArrayList<String>());
                saveConfig();
                sender.sendMessage(ChatColor.GREEN + "Random join messages have been reset.");
                return true;
            }

            recordLastChange("random-join-messages");
            // Reads the current pool, appends, and writes the whole list back under the same key;
            // duplicates are allowed and make that text more likely to be picked.
            List<String> list = getConfig().getStringList("random-join-messages");
            list.add(message);
            getConfig().set("random-join-messages", list);
            saveConfig();
            // The stored text keeps its raw & codes; only the confirmation shown to the sender is
            // colour-translated.
            sender.sendMessage(ChatColor.GREEN + "Added to random join messages: " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', message));
            return true;
        }

        // --- Befehl: /addrandomquit ---
        if (command.getName().equalsIgnoreCase("addrandomquit")) {
            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "Please use: /addrandomquit <message> | [resetmessages]");
                return true;
            }

            String message = String.join(" ", args);

            // Same reset rule as the join pool, applied to the quit pool.
            if (message.equalsIgnoreCase("[resetmessages]")) {
                recordLastChange("random-quit-messages");
                getConfig().set("random-quit-messages", new ArrayList<String>());
                saveConfig();
                sender.sendMessage(ChatColor.GREEN + "Random quit messages have been reset.");
                return true;
            }

            recordLastChange("random-quit-messages");
            List<String> list = getConfig().getStringList("random-quit-messages");
            list.add(message);
            getConfig().set("random-quit-messages", list);
            saveConfig();
            sender.sendMessage(ChatColor.GREEN + "Added to random quit messages: " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', message));
            return true;
        }

        // --- Befehl: /setfirstjoinmessage ---
        if (command.getName().equalsIgnoreCase("setfirstjoinmessage")) {
            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "Please use: /setfirstjoinmessage <message> | [Off] | [Reset]");
                return true;
            }
            String message = String.join(" ", args);
            // Unlike the plain join and quit setters, this one is undoable because the old value
            // is recorded first.
            recordLastChange("first-join-message");
            getConfig().set("first-join-message", message);
            saveConfig();
            sendPreview(sender, "FirstJoin", message);
            return true;
        }

        // --- Befehl: /joinmessage (für Sound und Undo) ---
        if (command.getName().equalsIgnoreCase("joinmessage")) {

            // --- Unterbefehl: /joinmessage resetlastchange ---
            if (args.length >= 1 && args[0].equalsIgnoreCase("resetlastchange")) {
                resetLastChange(sender);
                return true;
            }

            // --- Unterbefehl: /joinmessage sound <join|quit|first> <sound|off> [playeronly|allplayers] ---
            if (args.length >= 1 && args[0].equalsIgnoreCase("sound")) {
                // Accepts "sound <type> <name>" with an optional fourth scope argument; anything
                // shorter or longer gets the usage line.
                if (args.length != 3 && args.length != 4) {
                    sender.sendMessage(ChatColor.RED + "Please use: /joinmessage sound <join|quit|first> <soundname|off> [playeronly|allplayers]");
                    return true;
                }

                // Argumente: args[1] = Typ, args[2] = Sound, args[3] = optionaler Scope
                String type = args[1].toLowerCase(Locale.ROOT);
                if (!type.equals("join") && !type.equals("quit") && !type.equals("first")) {
                    sender.sendMessage(ChatColor.RED + "Unknown type. Use join, quit or first.");
                    return true;
                }

                String soundInput = args[2];
                // Keys are built from the type, e.g. "first" gives "sound-first" and
                // "sound-scope-first", the same names playConfiguredSound is called with from the
                // event handlers.
                String configKey = "sound-" + type;
                String scopeKey = "sound-scope-" + type;

                // Setting the key to null removes it, so playConfiguredSound returns early; the
                // scope key is left in place.
                if (soundInput.equalsIgnoreCase("off")) {
                    recordLastChange(configKey);
                    getConfig().set(configKey, null);
                    saveConfig();
                    sender.sendMessage(ChatColor.GREEN + "Sound for " + type + " disabled.");
                    return true;
                }

                // The sound is resolved before the scope is checked, so an unknown sound is
                // reported even when the scope is also invalid.
                Sound resolvedSound = resolveSound(soundInput);
                if (resolvedSound == null) {
                    sender.sendMessage(ChatColor.RED + "Unknown sound: " + soundInput);
                    return true;
                }

                // Without a fourth argument the scope is "playeronly", which plays only to the
                // joining or leaving player.
                String scope = "playeronly";
                if (args.length == 4) {
                    // Brackets are stripped so both the tab-completed "[allplayers]" and plain
                    // "allplayers" are accepted; "[AllPlayers]" becomes "allplayers".
                    String scopeInput = args[3].replace("[", "").replace("]", "").toLowerCase(Locale.ROOT);
                    if (scopeInput.equals("playeronly") || scopeInput.equals("allplayers")) {
                        scope = scopeInput;
                    } else {
                        sender.sendMessage(ChatColor.RED + "Unknown scope. Use [playeronly] or [allplayers].");
                        return true;
                    }
                }

                // Only the sound key is recorded, so an undo restores the previous sound while the
                // scope written below stays as set.
                recordLastChange(configKey);
                // Speichere als NamespacedKey-String (minecraft:key)
                String soundKeyName = getSoundKeyName(resolvedSound);
                // The canonical registry key is stored, not the typed text: input
                // "block_stone_break" resolves and is saved as "minecraft:block.stone.break".
                getConfig().set(configKey, soundKeyName);
                getConfig().set(scopeKey, scope);
                saveConfig();

                sender.sendMessage(ChatColor.GREEN + "Sound for " + type + " set to " + soundKeyName + " (" + scope + ").");
                return true;
            }

            // Reached when /joinmessage has no arguments or an unknown first argument.
            sender.sendMessage(ChatColor.RED + "Please use: /joinmessage <sound|resetlastchange>");
            return true;
        }

        // --- Befehl: /joinmessagehelp ---
        if (command.getName().equalsIgnoreCase("joinmessagehelp")) {
            sender.sendMessage(ChatColor.GOLD + "=== JoinMessage Help ===");
            sender.sendMessage(ChatColor.YELLOW + "/setjoinmessage <text>" + ChatColor.WHITE + " - Sets the single join message.");
            sender.sendMessage(ChatColor.YELLOW + "/setquitmessage <text>" + ChatColor.WHITE + " - Sets the single quit message.");
            sender.sendMessage(ChatColor.YELLOW + "/randommode <on|off>" + ChatColor.WHITE + " - Toggles random messages.");
            sender.sendMessage(ChatColor.YELLOW + "/addrandomjoin <text>" + ChatColor.WHITE + " - Adds a message to the random join pool.");
            sender.sendMessage(ChatColor.YELLOW + "/addrandomquit <text>" + ChatColor.WHITE + " - Adds a message to the random quit pool.");

            sender.sendMessage(ChatColor.AQUA + "Special tags (use with /setjoinmessage):");
            sender.sendMessage(ChatColor.WHITE + "[Off] - Disables the message completely.");
            sender.sendMessage(ChatColor.WHITE + "[Reset] - Resets to default Minecraft message.");

            sender.sendMessage(ChatColor.AQUA + "Placeholders: " + ChatColor.WHITE + "[Player] for player name.");

            sender.sendMessage(ChatColor.GOLD + "=== New in 3.0 ===");
            sender.sendMessage(ChatColor.YELLOW + "/setfirstjoinmessage <text>" + ChatColor.WHITE + " - Sets the first-join message.");
            sender.sendMessage(ChatColor.YELLOW + "/joinmessage sound <join|quit|first> <sound|off> [playeronly|allplayers]" + ChatColor.WHITE + " - Sets a sound to play.");
            sender.sendMessage(ChatColor.YELLOW + "/joinmessage resetlastchange" + ChatColor.WHITE + " - Undoes the last change.");
            sender.sendMessage(ChatColor.WHITE + "[resetmessages] - Clears the random pool (with addrandomjoin/addrandomquit).");

            return true;
        }

        // Only names not handled above reach this; returning false lets Bukkit show the usage from
        // plugin.yml.
        return false;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> completions = new ArrayList<>();
        // Lowercased so the name checks below match regardless of case.
        String name = command.getName().toLowerCase(Locale.ROOT);

        // Only the first argument gets suggestions for most commands; the later branches apply
        // only to /joinmessage sound.
        if (args.length == 1) {
            if (name.equals("randommode")) {
                completions.addAll(Arrays.asList("on", "off"));
            } else if (name.equals("setjoinmessage") || name.equals("setquitmessage") || name.equals("setfirstjoinmessage")) {
                completions.addAll(Arrays.asList("[Off]", "[Reset]", "[Player]"));
            } else if (name.equals("addrandomjoin") || name.equals("addrandomquit")) {
                completions.addAll(Arrays.asList("[Player]", "[resetmessages]"));
            } else if (name.equals("joinmessage")) { // Für /joinmessage
                completions.addAll(Arrays.asList("sound", "resetlastchange"));
            }
        }
        // /joinmessage sound <Typ>
        else if (args.length == 2 && name.equals("joinmessage") && args[0].equalsIgnoreCase("sound")) {
            completions.addAll(Arrays.asList("join", "quit", "first"));
        }
        // /joinmessage sound <Typ> <Sound-Name>
        else if (args.length == 3 && name.equals("joinmessage") && args[0].equalsIgnoreCase("sound")) {
            completions.add("off");

            // Every registered sound key is added on each completion request for this argument;
            // the prefix filter at the end narrows the list.
            for (Sound sound : Registry.SOUNDS) {
                // Nutzt getSoundKeyName (interne Methode), um den NamespacedKey als String zu erhalten
                completions.add(getSoundKeyName(sound));
            }
        }
        // /joinmessage sound <Typ> <Sound-Name> <Scope>
        else if (args.length == 4 && name.equals("joinmessage") && args[0].equalsIgnoreCase("sound")) {
            completions.addAll(Arrays.asList("[playeronly]", "[allplayers]"));
        }

        // Suggestions are kept when they start with the last typed argument, ignoring case: for
        // /randommode, "o" keeps "on" and "off", "of" keeps only "off".
        String current = args.length > 0 ? args[args.length - 1] : "";
        return completions.stream()
                .filter(s -> s.toLowerCase(Locale.ROOT).startsWith(current.toLowerCase(Locale.ROOT)))
                .collect(Collectors.toList());
    }

    // ---------- Helpers ----------

    private void sendPreview(CommandSender sender, String type, String message) {
        // Tags are compared ignoring case, matching how the event handlers interpret the stored
        // text.
        if (message.equalsIgnoreCase("[Off]")) {
            sender.sendMessage(ChatColor.GREEN + type + " message disabled [Off].");
        } else if (message.equalsIgnoreCase("[Reset]")) {
            sender.sendMessage(ChatColor.GREEN + type + " message reset to default [Reset].");
        } else {
            String preview = ChatColor.translateAlternateColorCodes('&', message);
            sender.sendMessage(ChatColor.GREEN + type + " message set to: " + ChatColor.RESET + preview);
        }
    }

    private void recordLastChange(String key) {
        // A missing key yields null; undoing then sets the key to null, which removes it again.
        Object current = getConfig().get(key);
        // Wichtig: Wenn die Liste existiert, kopiere sie, damit sie nicht durch späteres set()-Überschreiben verloren geht
        if (current instanceof List) {
            current = new ArrayList<>((List<?>) current);
        }
        // Overwrites any earlier record, so only the most recent recorded change can be undone.
        lastChangeKey = key;
        lastChangeValue = current;
    }

    private void resetLastChange(CommandSender sender) {
        if (lastChangeKey == null) {
            sender.sendMessage(ChatColor.RED + "There is nothing to undo.");
            return;
        }
        // Writes the saved value back and persists it immediately.
        getConfig().set(lastChangeKey, lastChangeValue);
        saveConfig();
        sender.sendMessage(ChatColor.GREEN + "Last change to '" + lastChangeKey + "' has been undone.");
        // Cleared so a second resetlastchange reports that there is nothing to undo.
        lastChangeKey = null;
        lastChangeValue = null;
    }

    private void playConfiguredSound(Player player, String configKey, String scopeKey) {
        String soundKeyString = getConfig().getString(configKey);
        // No configured sound, or an empty string, means no sound for this event.
        if (soundKeyString == null || soundKeyString.isEmpty()) return;

        // Die gespeicherten Keys sind mit dem Minecraft Namespace ("minecraft:...")
        // Daher sollte NamespacedKey.fromString diese direkt verarbeiten
        NamespacedKey key = NamespacedKey.fromString(soundKeyString.toLowerCase(Locale.ROOT));

        // fromString returns null for text it cannot parse, and the registry returns null for
        // unknown keys; either way no sound plays.
        Sound sound = (key != null) ? Registry.SOUNDS.get(key) : null;
        if (sound == null) return;

        // A missing scope key counts as "playeronly"; any value other than "allplayers" also plays
        // only to the one player.
        String scope = getConfig().getString(scopeKey, "playeronly");

        // With "allplayers" each online player hears the sound at their own location, at volume 1
        // and pitch 1.
        if (scope.equalsIgnoreCase("allplayers")) {
            for (Player online : getServer().getOnlinePlayers()) {
                online.playSound(online.getLocation(), sound, 1.0f, 1.0f);
            }
        } else {
            player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
        }
    }

    // --- Helper-Methoden für moderne Sound-API ---

    // Nutzt NamespacedKey, um den Sound in der offiziellen Registry zu finden
    private Sound resolveSound(String input) {
        // Lookup is case-insensitive because the input is lowercased before both attempts.
        String normalized = input.toLowerCase(Locale.ROOT);

        // Versuche, den String als Key zu behandeln (e.g., "minecraft:block.stone.break")
        NamespacedKey key = NamespacedKey.fromString(normalized);

        // First attempt: the input as a key; without a namespace NamespacedKey.fromString uses
        // "minecraft".
        if (key != null) {
            Sound sound = Registry.SOUNDS.get(key);
            if (sound != null) {
                return sound;
            }
        }

        // Falls der Spieler einen Enum-Namen verwendet hat, versuche, ihn manuell in einen Namespace Key zu konvertieren
        // (z.B. "block_stone_break" -> "block.stone.break")
        NamespacedKey convertedKey = NamespacedKey.fromString(normalized.replace('_', '.'));
        // Second attempt replaces every underscore with a dot, e.g. "block_stone_break" becomes
        // "minecraft:block.stone.break".
        if (convertedKey != null) {
            Sound sound = Registry.SOUNDS.get(convertedKey);
            if (sound != null) {
                return sound;
            }
        }

        // Null tells the caller to report an unknown sound.
        return null;
    }

    // Konvertiert das Sound-Objekt in den String-Key ("minecraft:...")
    private String getSoundKeyName(Sound sound) {
        // .getKey().toString() gibt den "minecraft:sound.name" String zurück
        return sound.getKey().toString();
    }

    // --- Events ---

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Either a random pool entry or the single message, chosen by getFinalMessage.
        String joinMsg = getFinalMessage("join-message", "random-join-messages");

        // --- OFF-Status ---
        if (joinMsg == null || joinMsg.isEmpty() || joinMsg.equalsIgnoreCase("[Off]")) {
            // A missing key, an empty string or "[Off]" all hide the join line.
            event.setJoinMessage(null);
        } else if (joinMsg.equalsIgnoreCase("[Reset]")) {
            // --- RESET-Status ---
            event.setJoinMessage(ChatColor.YELLOW + event.getPlayer().getName() + " joined the game");
        } else {
            // Placeholder replacement is case-sensitive, unlike the tags, and happens before
            // colour codes: "&e[Player] is here" for Steve becomes a yellow "Steve is here".
            joinMsg = joinMsg.replace("[Player]", event.getPlayer().getName());
            joinMsg = ChatColor.translateAlternateColorCodes('&', joinMsg);
            event.setJoinMessage(joinMsg);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Same selection and tag handling as the join message, using the quit keys.
        String quitMsg = getFinalMessage("quit-message", "random-quit-messages");

        // --- OFF-Status ---
        if (quitMsg == null || quitMsg.isEmpty() || quitMsg.equalsIgnoreCase("[Off]")) {
            // A missing, empty or "[Off]" quit message hides the quit line.
            event.setQuitMessage(null);
        } else if (quitMsg.equalsIgnoreCase("[Reset]")) {
            // --- RESET-Status ---
            event.setQuitMessage(ChatColor.YELLOW + event.getPlayer().getName() + " left the game");
        } else {
            // "[Player]" is replaced first, then & colour codes are translated.
            quitMsg = quitMsg.replace("[Player]", event.getPlayer().getName());
            quitMsg = ChatColor.translateAlternateColorCodes('&', quitMsg);
            event.setQuitMessage(quitMsg);
        }
    }

    // Erstbeitritt und Standard-Join-Sound
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerFirstJoinAndSound(PlayerJoinEvent event) {
        // Runs after onPlayerJoin because of its HIGH priority, so any message set here overwrites
        // the one chosen there.
        Player player = event.getPlayer();

        // hasPlayedBefore is false only on a player's first join on this server.
        if (!player.hasPlayedBefore()) {
            // Erstbeitritt
            String firstMsg = getConfig().getString("first-join-message");

            // --- OFF-Status ---
            if (firstMsg == null || firstMsg.isEmpty() || firstMsg.equalsIgnoreCase("[Off]")) {
                // A missing or empty first-join message leaves the line set by onPlayerJoin
                // untouched; only an explicit "[Off]" hides it.
                if (firstMsg != null && firstMsg.equalsIgnoreCase("[Off]")) {
                    event.setJoinMessage(null);
                }
            } else if (firstMsg.equalsIgnoreCase("[Reset]")) {
                // --- RESET-Status ---
                event.setJoinMessage(ChatColor.YELLOW + player.getName() + " joined the game for the first time");
            } else {
                // Same placeholder and colour handling as the regular join message.
                firstMsg = firstMsg.replace("[Player]", player.getName());
                firstMsg = ChatColor.translateAlternateColorCodes('&', firstMsg);
                event.setJoinMessage(firstMsg);
            }

            // New players get the first-join sound instead of the regular join sound, never both.
            playConfiguredSound(player, "sound-first", "sound-scope-first");
        } else {
            // Standard-Join-Sound
            playConfiguredSound(player, "sound-join", "sound-scope-join");
        }
    }

    // Quit-Sound
    @EventHandler
    public void onPlayerQuitSound(PlayerQuitEvent event) {
        // Plays the quit sound using the same lookup and scope rules as the join sounds.
        playConfiguredSound(event.getPlayer(), "sound-quit", "sound-scope-quit");
    }

    // ---------- Internals ----------

    private String getFinalMessage(String standardPath, String randomPath) {
        // Random mode falls back to the single message when the pool is empty, so turning it on
        // with no entries changes nothing.
        boolean isRandomMode = getConfig().getBoolean("random-mode", false);
        if (isRandomMode) {
            List<String> messages = getConfig().getStringList(randomPath);
            if (messages != null && !messages.isEmpty()) {
                // nextInt(size) yields an index from 0 to size-1, e.g. 0–2 for a pool of three;
                // entries may themselves be "[Off]" or "[Reset]" and are handled like the single
                // message.
                return messages.get(random.nextInt(messages.size()));
            }
        }
        // Null when neither the config nor its defaults hold the key, which the handlers treat the
        // same as "[Off]".
        return getConfig().getString(standardPath);
    }
}
