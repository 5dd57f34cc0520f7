// Stand-in for the game's container screen: a 176 x 166 background centred in the window.
package net.minecraft;

public class class_465<T> extends class_437 {
    protected int field_2776;
    protected int field_2800;
    protected int field_2792 = 176;
    protected int field_2779 = 166;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
    }

    /** Centres the background in the window size that the game gives the screen. */
    public void init(int width, int height) {
        field_2776 = (width - field_2792) / 2;
        field_2800 = (height - field_2779) / 2;
    }

    /** Unhandled here: false. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }
}
