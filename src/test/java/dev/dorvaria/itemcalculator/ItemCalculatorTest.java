package dev.dorvaria.itemcalculator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each job through the loader stand-in and the game stand-in, as typed at the start command. In
 * the 427 x 240 window the tab is at (310, 116); once open, key (column, row) is at
 * (346 + 38 * column, 99 + 24 * row), HIST at (466, 29), the display at x 336 and history lines
 * at x 329.
 */
class ItemCalculatorTest {
    private static final String OPEN = "click 310 116\nframe 10\n";
    /** Clicks 1 + 2 =, then * 4 =. */
    private static final String ONE_PLUS_TWO = "click 346 171\nclick 460 195\nclick 384 171\nclick 422 195\n";
    private static final String TIMES_FOUR = "click 460 147\nclick 346 147\nclick 422 195\n";
    private static final Locale LOCALE = Locale.getDefault();

    /** Runs the mod as a player whose system writes decimals with a comma; the mod's classes load after this. */
    @BeforeAll
    static void useCommaLocale() {
        Locale.setDefault(Locale.GERMANY);
    }

    @AfterAll
    static void restoreLocale() {
        Locale.setDefault(LOCALE);
    }

    @Test
    void tabSlidesThePanelOutAndTakesItsClicksOnlyWhenOpen() throws Exception {
        List<String> output = start("frame\nclick 310 116\nframe\nclick 350 100\nframe 10\nclick 310 116\nclick 350 100\n");
        assertEquals("310 116 >", output.get(0));
        assertTrue(output.contains("319 29 Calculator"));
        assertTrue(output.contains("403 29 Calculator"));
        assertEquals(List.of("true", "false", "true", "false"), answers(output));
    }

    /** 12 / 8 = 1.5 chains into + 1 = 2.5. */
    @Test
    void keypadSolvesChainsClearsAndShowsError() throws Exception {
        List<String> output = start(OPEN
                + ONE_PLUS_TWO + "frame\n" + TIMES_FOUR + "frame\n"
                + "click 460 123\nclick 384 123\nclick 422 195\nclick 460 195\nclick 346 171\nclick 422 195\nframe\n"
                + "click 346 99\nframe\n"
                + "click 384 99\nclick 422 195\nframe\n");
        assertEquals(List.of("336 55 0", "336 71 0", "336 55 3", "336 71 3", "336 55 12", "336 71 12", "336 55 2.5", "336 71 2.5", "336 55 0", "336 71 0", "336 55 (", "336 71 Error"),
                lines(output, "336 "));
    }

    @Test
    void keyboardActsOnlyWhileOpenAndOnMappedKeys() throws Exception {
        // 1, Shift+8, Shift+9, 2, keypad +, 3, Shift+0, 9, Backspace, Enter; then Delete, A.
        List<String> output = start(OPEN + "key 49\nkey 56 1\nkey 57 1\nkey 50\nkey 334\nkey 51\nkey 48 1\nkey 57\nkey 259\nkey 257\nframe\n"
                + "key 261\nframe\nkey 65\nclick 310 116\nkey 49\n");
        assertEquals(List.of("336 55 0", "336 71 0", "336 55 5", "336 71 5", "336 55 0", "336 71 0"), lines(output, "336 "));
        assertEquals(List.of("true", "true", "true", "true", "true", "true", "true", "true", "true", "true", "true", "true", "false", "true", "false"),
                answers(output));
    }

    @Test
    void historyListsSolvedEntriesAndClears() throws Exception {
        List<String> output = start(OPEN + "click 466 29\nframe\nclick 466 29\n"
                + ONE_PLUS_TWO + TIMES_FOUR
                + "click 466 29\nframe\nclick 403 199\nframe\nclick 466 29\nframe\n");
        assertEquals(List.of("329 53 No calculations yet", "329 53 1+2 = 3", "329 70 3*4 = 12", "329 53 No calculations yet"),
                lines(output, "329 "));
        assertEquals(List.of("Calculator", "History", "History", "History", "Calculator"), lines(output, "403 29 ").stream().map(line -> line.substring(7)).toList());
    }

    /** Starts the mod with the typed lines as standard input and returns what the game printed. */
    private static List<String> start(String typed) throws Exception {
        InputStream input = System.in;
        PrintStream output = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(typed.getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Launcher.main(new String[0]);
        } finally {
            System.setIn(input);
            System.setOut(output);
        }
        return printed.toString(StandardCharsets.UTF_8).lines().toList();
    }

    private static List<String> answers(List<String> output) {
        return output.stream().filter(line -> line.equals("true") || line.equals("false")).toList();
    }

    private static List<String> lines(List<String> output, String prefix) {
        return output.stream().filter(line -> line.startsWith(prefix)).toList();
    }
}
