// Stand-in for the game's draw context: no renderer; fills are dropped and each text is kept with
// its position so that the game stand-in can print a frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** "x y text" for each text drawn; centred text gives its centre x. */
    public final List<String> texts = new ArrayList<>();

    /** Fills a rectangle. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /** Draws text centred on centerX. */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        texts.add(centerX + " " + y + " " + text);
    }

    /** Draws text from x. */
    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        texts.add(x + " " + y + " " + text);
    }
}
