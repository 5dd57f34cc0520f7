// Stand-in for the game's screen base.
package net.minecraft;

public class class_437 {
    protected final class_327 field_22793 = new class_327();

    /** Unhandled here: false. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }
}
