// Stand-in for the game's player inventory screen.
package net.minecraft;

public class class_490 extends class_465<class_1723> {
    public class_490() {
        super(new class_1723(), new class_1661(), class_2561.method_43470("Inventory"));
    }

    /** Draws nothing of its own; mixins add to it. */
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
