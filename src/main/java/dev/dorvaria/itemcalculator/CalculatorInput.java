package dev.dorvaria.itemcalculator;

/** Input hooks a screen can implement to consume key presses and mouse clicks before the screen handles them. */
public interface CalculatorInput {
    /**
     * Return true to consume the key; the screen's own handling is then skipped.
     */
    boolean itemcalculator$acceptKey(int keyCode, int modifiers);

    boolean itemcalculator$acceptClick(double mouseX, double mouseY);
}
