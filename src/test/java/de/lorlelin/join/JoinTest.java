package de.lorlelin.join;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

// Each run starts the stand-in server on the test's folder, as a server owner would, and types lines.
class JoinTest {
    private static final URL PLUGIN_YML = Join.class.getClassLoader().getResource("plugin.yml");

    /**
     * JUnit gives each test a new, empty folder, so config.yml starts absent in every test and
     * only earlier runs of the same test can have written it.
     */
    @TempDir
    Path dir;

    // The lines printed after "Enabled Join 3.0".
    private List<String> run(String... lines) throws Exception {
        // Any line the plug-in logs while enabling comes before the enable line, so a test that
        // uses run also asserts that enabling logged nothing.
        List<String> out = runWith(PLUGIN_YML, lines);
        assertEquals("Enabled Join 3.0", out.get(0));
        return out.subList(1, out.size());
    }

    private List<String> runWith(URL pluginYml, String... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StandInServer server = new StandInServer(dir, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        // Commands get their executors during onEnable, so the plug-in must be loaded before any
        // line is handled.
        server.load(pluginYml);
        for (String line : lines) {
            server.handle(line);
        }
        return bytes.toString(StandardCharsets.UTF_8).lines().toList();
    }

    private String config() throws Exception {
        Path file = dir.resolve("plugins/Join/config.yml");
        // An empty string means nothing has been saved yet. Otherwise the text is the SnakeYAML
        // block-style dump of the values the plug-in set, with no defaults.
        return Files.exists(file) ? Files.readString(file) : "";
    }

    @Test
    void enableRegistersTheListenerAndSkipsACommandMissingFromPluginYml() throws Exception {
        String yml = new String(PLUGIN_YML.openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Cuts plugin.yml just before the indented joinmessage entry, so that command and
        // everything after it in the file is no longer declared. If the marker were missing,
        // indexOf would give -1 and substring would throw.
        Path cut = Files.writeString(dir.resolve("plugin.yml"), yml.substring(0, yml.indexOf("  joinmessage:")));
        // The warning comes before the enable line because the server prints that line only after
        // onEnable returns. The undeclared command is unknown to the server itself, and quit
        // prints the plain "Bye" because the message has no colour codes.
        assertEquals(List.of("[WARNING] Command 'joinmessage' ist nicht in der plugin.yml definiert!", "Enabled Join 3.0",
                "§aQuit message set to: §rBye", "§eAlex joined the game", "Bye", "Unknown command: /joinmessage"),
                runWith(cut.toUri().toURL(), "/setquitmessage Bye", "join Alex", "quit Alex", "/joinmessage resetlastchange"));
    }

    @Test
    void setJoinMessageStoresRawTextAndPreviewsItTranslated() throws Exception {
        // The server splits arguments on runs of spaces, so the three spaces arrive as one gap and
        // the stored text is "&aHi [Player]". Only the preview has &a translated to §a.
        assertEquals(List.of("§aJoin message set to: §r§aHi [Player]", "§cPlease use: /setjoinmessage <message> | [Off] | [Reset]"),
                run("/setjoinmessage &aHi   [Player]", "/setjoinmessage"));
        // SnakeYAML quotes the value because a plain YAML scalar cannot start with the anchor sign
        // &.
        assertEquals("join-message: '&aHi [Player]'\n", config());
    }

    @Test
    void setQuitMessageStoresIt() throws Exception {
        assertEquals(List.of("§cPlease use: /setquitmessage <message> | [Off] | [Reset]", "§aQuit message disabled [Off]."),
                run("/setquitmessage", "/setquitmessage [off]"));
        // The lower-case [off] is still taken as the off keyword, but it is stored exactly as
        // typed. It is quoted because a leading [ would start a YAML flow list.
        assertEquals("quit-message: '[off]'\n", config());
    }

    @Test
    void setFirstJoinMessageGoesIntoTheUndoSlotUnlikeTheJoinMessage() throws Exception {
        // Only the first-join change fills the undo slot. So the undo after /setjoinmessage Hi
        // reverts the [Reset], which removes first-join-message entirely, and the second undo
        // finds the slot empty.
        assertEquals(List.of("§aFirstJoin message reset to default [Reset].", "§aJoin message set to: §rHi",
                "§aLast change to 'first-join-message' has been undone.", "§cThere is nothing to undo."),
                run("/setfirstjoinmessage [Reset]", "/setjoinmessage Hi", "/joinmessage resetlastchange",
                        "/joinmessage resetlastchange"));
        assertEquals("join-message: Hi\n", config());
    }

    @Test
    void randomModeTakesOnlyOneWordOnOrOff() throws Exception {
        String usage = "§cPlease use: /randommode <on|off>";
        // "ON" shows the keyword is matched without regard to case. A different word ("yes"), a
        // second word ("now") and no word at all each give the usage line.
        assertEquals(List.of("§aRandom mode is now ON!", usage, usage, "§cRandom mode is now OFF!", usage),
                run("/randommode ON", "/randommode yes", "/randommode on now", "/randommode off", "/randommode"));
        assertEquals("random-mode: false\n", config());
    }

    @Test
    void addRandomJoinAppendsEmptiesAndIsUndone() throws Exception {
        // This run empties the pool with [ResetMessages]. The empty list is saved as a flow-style
        // [] even though block style is set.
        run("/addrandomjoin &bHey [Player]", "/addrandomjoin Yo", "/addrandomjoin [ResetMessages]");
        assertEquals("random-join-messages: []\n", config());
        // This second run is a restart, and the undo reverts only the most recent addition
        // ("Two"). That leaves "One" in the list.
        assertEquals(List.of("§aAdded to random join messages: §rOne", "§aAdded to random join messages: §rTwo",
                "§aLast change to 'random-join-messages' has been undone."),
                run("/addrandomjoin One", "/addrandomjoin Two", "/joinmessage resetlastchange"));
        assertEquals("random-join-messages:\n- One\n", config());
    }

    @Test
    void addRandomQuitAppendsAndIsUndone() throws Exception {
        assertEquals(List.of("§aAdded to random quit messages: §r§cBye", "§aAdded to random quit messages: §rCiao",
                "§aLast change to 'random-quit-messages' has been undone."),
                run("/addrandomquit &cBye", "/addrandomquit Ciao", "/joinmessage resetlastchange"));
        assertEquals("random-quit-messages:\n- '&cBye'\n", config());
    }

    @Test
    void soundIsStoredAsKeyAndWrongArgumentsStoreNothing() throws Exception {
        assertEquals(List.of("§cPlease use: /joinmessage sound <join|quit|first> <soundname|off> [playeronly|allplayers]",
                "§cUnknown type. Use join, quit or first.", "§cUnknown sound: entity.nothing",
                "§cUnknown scope. Use [playeronly] or [allplayers].", "§cPlease use: /joinmessage <sound|resetlastchange>"),
                run("/joinmessage sound join", "/joinmessage sound leave entity.player.levelup",
                        "/joinmessage sound join entity.nothing", "/joinmessage sound join entity.player.levelup everyone",
                        "/joinmessage"));
        assertEquals("", config());

        // The type is matched regardless of case, and the enum-style name ENTITY_PLAYER_LEVELUP
        // resolves to its minecraft: key. With no scope given, playeronly is stored. The
        // bracketed, mixed-case [AllPlayers] is accepted as allplayers.
        assertEquals(List.of("§aSound for quit set to minecraft:entity.player.levelup (playeronly).",
                "§aSound for join set to minecraft:block.note_block.pling (allplayers).", "§aSound for quit disabled."),
                run("/joinmessage sound QUIT ENTITY_PLAYER_LEVELUP",
                        "/joinmessage sound join minecraft:block.note_block.pling [AllPlayers]", "/joinmessage sound quit off"));
        // Turning the quit sound off removes sound-quit but keeps sound-scope-quit, which is why
        // that key is listed first in the saved map.
        assertEquals("sound-scope-quit: playeronly\nsound-join: minecraft:block.note_block.pling\nsound-scope-join: allplayers\n",
                config());
    }

    @Test
    void resetLastChangeRestoresTheValueBeforeOrRemovesTheKey() throws Exception {
        // A new server has an empty undo slot.
        assertEquals(List.of("§cThere is nothing to undo."), run("/joinmessage resetlastchange"));
        // The first undo puts back the previous sound-join value. The second undo removes
        // first-join-message because that key had no earlier saved value.
        run("/joinmessage sound join entity.player.levelup", "/joinmessage sound join ui.toast.challenge_complete",
                "/joinmessage resetlastchange", "/setfirstjoinmessage Hi", "/joinmessage resetlastchange");
        assertEquals("sound-join: minecraft:entity.player.levelup\nsound-scope-join: playeronly\n", config());
    }

    @Test
    void helpListsTheCommands() throws Exception {
        List<String> out = run("/joinmessagehelp");
        assertEquals("§6=== JoinMessage Help ===", out.get(0));
        // Index 13 is the fourteenth line printed after the enable line, counting the header at
        // index 0.
        assertEquals("§e/joinmessage resetlastchange§f - Undoes the last change.", out.get(13));
    }

    @Test
    void tabCompletionSuggestsPerArgumentFilteredByWhatIsTyped() throws Exception {
        // A trailing space makes an empty last argument, which matches every candidate. Otherwise
        // candidates are filtered by prefix regardless of case: "[r" keeps [Reset], "RE" keeps
        // resetlastchange, "J" keeps join and "OF" keeps off. "minecraft:entity." keeps two of the
        // sounds. After "off " the fourth argument offers the scopes.
        assertEquals(List.of("Suggestions: on, off", "Suggestions: [Reset]", "Suggestions: [Player], [resetmessages]",
                "Suggestions: resetlastchange", "Suggestions: join",
                "Suggestions: minecraft:entity.experience_orb.pickup, minecraft:entity.player.levelup",
                "Suggestions: off", "Suggestions: [playeronly], [allplayers]"),
                run("tab /randommode ", "tab /setquitmessage [r", "tab /addrandomjoin ", "tab /joinmessage RE",
                        "tab /joinmessage sound J", "tab /joinmessage sound join minecraft:entity.",
                        "tab /joinmessage sound join OF", "tab /joinmessage sound join off "));
    }

    @Test
    void joinMessageFillsInThePlayerAndTranslatesCodes() throws Exception {
        // Before any message is set, the server's default yellow line is kept. The stub lowercases
        // &L, so it becomes §l.
        assertEquals(List.of("§eAlex joined the game", "§aJoin message set to: §r§aWelcome §l[Player]", "§aWelcome §lSam"),
                run("join Alex", "/setjoinmessage &aWelcome &L[Player]", "join Sam"));
        // With the join message [Off], Kim's join prints nothing at all.
        assertEquals(List.of("§aJoin message disabled [Off]."), run("/setjoinmessage [Off]", "join Kim"));
    }

    @Test
    void quitMessageFillsInThePlayerOrIsOff() throws Exception {
        // After [Off], Sam's join still prints the default line, but Sam's quit prints nothing.
        assertEquals(List.of("§aQuit message set to: §r§7[Player] left", "§eAlex joined the game", "§7Alex left",
                "§aQuit message disabled [Off].", "§eSam joined the game"),
                run("/setquitmessage &7[Player] left", "join Alex", "quit Alex", "/setquitmessage [Off]", "join Sam", "quit Sam"));
    }

    @Test
    void randomModePicksFromThePoolOrFallsBackToTheSingleMessage() throws Exception {
        // This setup run saves the messages and random mode. The next run is a restart that reads
        // them back from config.yml.
        run("/setjoinmessage Hello [Player]", "/addrandomjoin &bHey [Player]", "/randommode on");
        // With one message in the pool the random pick is predictable. Once the pool is emptied,
        // the single join message is used instead.
        assertEquals(List.of("§bHey Alex", "§aRandom join messages have been reset.", "Hello Sam"),
                run("join Alex", "/addrandomjoin [resetmessages]", "join Sam"));
    }

    @Test
    void firstJoinMessageReplacesTheJoinMessageOnAFirstJoinOnly() throws Exception {
        // Lines containing "set to" or "left" are filtered out. Alex gets the plain join message
        // because no first-join message exists yet. Sam's first join gets the first-join text and
        // Sam's rejoin gets the plain message. Kim's first join prints nothing once the first-join
        // message is off.
        assertEquals(List.of("Hi Alex", "§6First Sam", "Hi Sam", "§aFirstJoin message disabled [Off]."),
                run("/setjoinmessage Hi [Player]", "join Alex", "/setfirstjoinmessage &6First [Player]", "join Sam",
                        "quit Sam", "join Sam", "/setfirstjoinmessage [Off]", "join Kim").stream()
                        .filter(line -> !line.contains("set to") && !line.contains("left")).toList());
    }

    @Test
    void firstJoinSoundPlaysOnAFirstJoinElseTheJoinSound() throws Exception {
        // Turning both messages off leaves only the sound lines in the output.
        run("/setjoinmessage [Off]", "/setquitmessage [Off]", "/joinmessage sound first entity.player.levelup",
                "/joinmessage sound join block.note_block.pling allplayers");
        // After the restart, Alex and Sam are first joins, so each hears only the first-join
        // sound, for the joining player alone. Sam's rejoin plays the join sound to everyone
        // online, in the order they joined.
        assertEquals(List.of("Alex hears minecraft:entity.player.levelup", "Sam hears minecraft:entity.player.levelup",
                "Alex hears minecraft:block.note_block.pling", "Sam hears minecraft:block.note_block.pling"),
                run("join Alex", "join Sam", "quit Sam", "join Sam"));
    }

    @Test
    void quitSoundPlaysForAllOnlinePlayersOrThePlayerAlone() throws Exception {
        run("/setjoinmessage [Off]", "/setquitmessage [Off]", "/joinmessage sound quit entity.experience_orb.pickup allplayers");
        // Sam still counts as online while the quit is handled, so both players hear the
        // allplayers quit sound. Setting the sound again without a scope switches it back to
        // playeronly, so the second quit plays only for Sam.
        assertEquals(List.of("Alex hears minecraft:entity.experience_orb.pickup", "Sam hears minecraft:entity.experience_orb.pickup",
                "§aSound for quit set to minecraft:entity.experience_orb.pickup (playeronly).",
                "Sam hears minecraft:entity.experience_orb.pickup"),
                run("join Alex", "join Sam", "quit Sam", "/joinmessage sound quit entity.experience_orb.pickup", "join Sam", "quit Sam"));
    }

    @Test
    void settingsLastAcrossARestartButTheUndoSlotDoesNot() throws Exception {
        // Alex's first join after the restart prints nothing because the first-join message is
        // [Off]. The quit line is the server default because no quit message was set. The rejoin
        // falls back to the single message because the random pool is empty.
        run("/setjoinmessage Hi [Player]", "/randommode on", "/setfirstjoinmessage [Off]");
        assertEquals(List.of("§cThere is nothing to undo.", "§eAlex left the game", "Hi Alex"),
                run("/joinmessage resetlastchange", "join Alex", "quit Alex", "join Alex"));
    }
}
