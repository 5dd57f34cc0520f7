// Stand-in for the game's client (no renderer): opens the player's inventory screen and hands it
// the events typed on standard input, one a line.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.minecraft.class_332;
import net.minecraft.class_490;

public final class Main {
    /** The scaled window size that the screen is centred in. */
    private static final int WIDTH = 427;
    private static final int HEIGHT = 240;

    /**
     * "click X Y" and "key CODE [MODS]" (GLFW codes and modifier bits) print what the screen
     * returned; "frame [N]" renders N frames at delta 1 and prints the texts of the last.
     */
    public static void main(String[] args) throws IOException {
        class_490 screen = new class_490();
        screen.init(WIDTH, HEIGHT);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "click" -> System.out.println(screen.mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0));
                case "key" -> System.out.println(screen.keyPressed(Integer.parseInt(words[1]), 0, words.length > 2 ? Integer.parseInt(words[2]) : 0));
                case "frame" -> {
                    class_332 context = new class_332();
                    for (int frame = words.length > 1 ? Integer.parseInt(words[1]) : 1; frame > 0; frame--) {
                        context = new class_332();
                        screen.render(context, 0, 0, 1.0f);
                    }
                    context.texts.forEach(System.out::println);
                }
                default -> System.out.println("click X Y | key CODE [MODS] | frame [N]");
            }
        }
    }
}
