/*
 * Draws a toggle tab, and a calculator panel that slides out as the tab opens, after each render
 * of class_490, and handles that panel's input. Clicks arrive through acceptClick from the
 * class_465 hook and keys through acceptKey from the class_437 hook. The click tests reuse the
 * drawing geometry, so moving a button means editing both places. All input ends in press, which
 * edits the expression or calls solve to evaluate it with ExpressionParser.
 */
package dev.dorvaria.itemcalculator.mixin;

import dev.dorvaria.itemcalculator.CalculatorInput;
import dev.dorvaria.itemcalculator.math.ExpressionParser;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_490;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds a tab and a sliding calculator panel to the inventory screen. */
@Mixin(class_490.class)
public abstract class InventoryCalculatorMixin extends class_465<class_1723> implements CalculatorInput {
    /**
     * These sizes are shared by drawing and hit-testing. Four 34-pixel keys on a 38-pixel pitch,
     * starting at x 10, end at 158, which is PANEL_WIDTH minus the 10-pixel margin.
     */
    @Unique private static final int PANEL_WIDTH = 168;
    @Unique private static final int PANEL_HEIGHT = 202;
    @Unique private static final int TAB_WIDTH = 18;
    /**
     * Gives at most eight decimals, no grouping and a dot separator in every locale, so 5.0 prints
     * as 5 and one third as 0.33333333.
     */
    @Unique private static final DecimalFormat FORMAT = new DecimalFormat("0.########", DecimalFormatSymbols.getInstance(Locale.ROOT));
    /**
     * Keypad rows run top to bottom. drawPanel and acceptClick index this array the same way, and
     * press treats C, DEL and = as commands and appends every other label as text.
     */
    @Unique private static final String[][] KEYS = {
            {"C", "(", ")", "DEL"},
            {"7", "8", "9", "/"},
            {"4", "5", "6", "*"},
            {"1", "2", "3", "-"},
            {"0", ".", "=", "+"}
    };

    /**
     * Entries read "expression = answer", oldest first, and solve caps the list at 50.
     */
    @Unique private final List<String> itemcalculator$history = new ArrayList<>();
    /**
     * press stops typed input at 48 characters, but solve may replace it with an answer of any
     * length.
     */
    @Unique private String itemcalculator$expression = "";
    @Unique private String itemcalculator$result = "0";
    /**
     * open flips at once, while animation eases toward it between 0 and 1 and decides what is
     * drawn and what can be clicked.
     */
    @Unique private boolean itemcalculator$open;
    @Unique private boolean itemcalculator$historyVisible;
    @Unique private float itemcalculator$animation;

    protected InventoryCalculatorMixin(class_1723 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    /**
     * Each frame closes a share min(1, 0.32*delta + 0.18) of the gap to the target, so opening
     * with delta 1 gives 0.5, then 0.75, then 0.875.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void itemcalculator$render(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        float target = itemcalculator$open ? 1.0f : 0.0f;
        itemcalculator$animation += (target - itemcalculator$animation) * Math.min(1.0f, delta * 0.32f + 0.18f);

        int inventoryRight = field_2776 + field_2792;
        int tabY = field_2800 + (field_2779 - 24) / 2;
        itemcalculator$drawButton(context, inventoryRight, tabY, TAB_WIDTH, 24, itemcalculator$open ? "<" : ">");
        if (itemcalculator$animation < 0.01f) {
            return;
        }

        // The panel slides left by its hidden share: at animation 0.5 it starts 84 pixels left of
        // inventoryRight + 18, and at 1 it starts exactly there. Its top is clamped to at least 4.
        int panelX = inventoryRight + TAB_WIDTH - Math.round(PANEL_WIDTH * (1.0f - itemcalculator$animation));
        int panelY = Math.max(4, field_2800 + (field_2779 - PANEL_HEIGHT) / 2);
        itemcalculator$drawPanel(context, panelX, panelY);
    }

    @Unique
    private void itemcalculator$drawPanel(class_332 context, int left, int top) {
        context.method_25294(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xFF000000);
        context.method_25294(left + 2, top + 2, left + PANEL_WIDTH - 2, top + PANEL_HEIGHT - 2, 0xFFC6C6C6);
        context.method_25294(left + 5, top + 5, left + PANEL_WIDTH - 5, top + PANEL_HEIGHT - 5, 0xFF373737);

        context.method_27534(field_22793, class_2561.method_43470(itemcalculator$historyVisible ? "History" : "Calculator"), left + PANEL_WIDTH / 2, top + 10, 0xFFFFFFFF);
        // One 28 by 16 toggle reads HIST or CALC depending on the view, and acceptClick tests this
        // same rectangle.
        itemcalculator$drawButton(context, left + PANEL_WIDTH - 35, top + 6, 28, 16, itemcalculator$historyVisible ? "CALC" : "HIST");

        if (itemcalculator$historyVisible) {
            int lineY = top + 34;
            // Only the last 9 entries fit. At 17 pixels apart from top + 34, the ninth lands at
            // top + 170, just above the clear button at top + 174.
            int first = Math.max(0, itemcalculator$history.size() - 9);
            for (int index = first; index < itemcalculator$history.size(); index++) {
                context.method_27535(field_22793, class_2561.method_43470(itemcalculator$trim(itemcalculator$history.get(index), 24)), left + 10, lineY, 0xFFFFFFFF);
                lineY += 17;
            }
            if (itemcalculator$history.isEmpty()) {
                context.method_27535(field_22793, class_2561.method_43470("No calculations yet"), left + 10, lineY, 0xFFAAAAAA);
            }
            itemcalculator$drawButton(context, left + 10, top + 174, PANEL_WIDTH - 20, 20, "CLEAR HISTORY");
            return;
        }

        context.method_25294(left + 10, top + 29, left + PANEL_WIDTH - 10, top + 68, 0xFF111111);
        context.method_25294(left + 12, top + 31, left + PANEL_WIDTH - 12, top + 66, 0xFF202020);
        context.method_27535(field_22793, class_2561.method_43470(itemcalculator$trim(itemcalculator$expression.isEmpty() ? "0" : itemcalculator$expression, 25)), left + 17, top + 36, 0xFFBBBBBB);
        context.method_27535(field_22793, class_2561.method_43470(itemcalculator$trim(itemcalculator$result, 23)), left + 17, top + 52, 0xFFFFFFFF);

        for (int row = 0; row < KEYS.length; row++) {
            for (int column = 0; column < KEYS[row].length; column++) {
                itemcalculator$drawButton(context, left + 10 + column * 38, top + 74 + row * 24, 34, 20, KEYS[row][column]);
            }
        }
    }

    @Unique
    private void itemcalculator$drawButton(class_332 context, int left, int top, int width, int height, String label) {
        context.method_25294(left, top, left + width, top + height, 0xFF000000);
        context.method_25294(left + 1, top + 1, left + width - 1, top + height - 1, 0xFFFFFFFF);
        context.method_25294(left + 2, top + 2, left + width - 2, top + height - 2, 0xFF777777);
        context.method_25294(left + 3, top + 3, left + width - 3, top + height - 3, 0xFF555555);
        context.method_27534(field_22793, class_2561.method_43470(label), left + width / 2, top + (height - 8) / 2, 0xFFFFFFFF);
    }

    /**
     * The tab toggles even while the panel is closed or sliding. Other clicks go back to the
     * original handler while the panel is closed, less than 70% open, or missed. Any click inside
     * an open panel is consumed, even on empty space.
     */
    @Override
    public boolean itemcalculator$acceptClick(double mouseX, double mouseY) {
        int inventoryRight = field_2776 + field_2792;
        int tabY = field_2800 + (field_2779 - 24) / 2;
        if (itemcalculator$inside(mouseX, mouseY, inventoryRight, tabY, TAB_WIDTH, 24)) {
            itemcalculator$open = !itemcalculator$open;
            return true;
        }
        if (!itemcalculator$open || itemcalculator$animation < 0.7f) {
            return false;
        }

        int panelX = inventoryRight + TAB_WIDTH - Math.round(PANEL_WIDTH * (1.0f - itemcalculator$animation));
        int panelY = Math.max(4, field_2800 + (field_2779 - PANEL_HEIGHT) / 2);
        if (!itemcalculator$inside(mouseX, mouseY, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT)) {
            return false;
        }
        if (itemcalculator$inside(mouseX, mouseY, panelX + PANEL_WIDTH - 35, panelY + 6, 28, 16)) {
            itemcalculator$historyVisible = !itemcalculator$historyVisible;
            return true;
        }
        // In history view only the clear button acts, and every other click inside the panel is
        // swallowed.
        if (itemcalculator$historyVisible) {
            if (itemcalculator$inside(mouseX, mouseY, panelX + 10, panelY + 174, PANEL_WIDTH - 20, 20)) {
                itemcalculator$history.clear();
            }
            return true;
        }
        // Uses the same offsets as drawPanel, so clicks in the gaps between keys fall through to
        // the final return true.
        for (int row = 0; row < KEYS.length; row++) {
            for (int column = 0; column < KEYS[row].length; column++) {
                if (itemcalculator$inside(mouseX, mouseY, panelX + 10 + column * 38, panelY + 74 + row * 24, 34, 20)) {
                    itemcalculator$press(KEYS[row][column]);
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    public boolean itemcalculator$acceptKey(int keyCode, int modifiers) {
        if (!itemcalculator$open) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            itemcalculator$press("=");
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            itemcalculator$press("DEL");
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DELETE) {
            itemcalculator$press("C");
            return true;
        }
        String character = itemcalculator$keyCharacter(keyCode, modifiers);
        if (character != null) {
            itemcalculator$press(character);
            return true;
        }
        return false;
    }

    @Unique
    private void itemcalculator$press(String key) {
        if ("C".equals(key)) {
            itemcalculator$expression = "";
            itemcalculator$result = "0";
        } else if ("DEL".equals(key)) {
            if (!itemcalculator$expression.isEmpty()) {
                itemcalculator$expression = itemcalculator$expression.substring(0, itemcalculator$expression.length() - 1);
            }
        } else if ("=".equals(key)) {
            itemcalculator$solve();
        } else if (itemcalculator$expression.length() < 48) {
            itemcalculator$expression += key;
        }
    }

    @Unique
    private void itemcalculator$solve() {
        try {
            String answer = FORMAT.format(ExpressionParser.evaluate(itemcalculator$expression));
            itemcalculator$result = answer;
            itemcalculator$history.add(itemcalculator$expression + " = " + answer);
            // The answer seeds the next input: after 2+3= the expression is 5, so typing *4
            // continues it as 5*4.
            itemcalculator$expression = answer;
            if (itemcalculator$history.size() > 50) {
                itemcalculator$history.remove(0);
            }
        } catch (RuntimeException exception) {
            itemcalculator$result = "Error";
        }
    }

    @Unique
    private static boolean itemcalculator$inside(double mouseX, double mouseY, int left, int top, int width, int height) {
        return mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + height;
    }

    @Unique
    private static String itemcalculator$trim(String value, int maximum) {
        return value.length() <= maximum ? value : "..." + value.substring(value.length() - maximum + 3);
    }

    @Unique
    private static String itemcalculator$keyCharacter(int keyCode, int modifiers) {
        boolean shift = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
        if (keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9) {
            if (shift && keyCode == GLFW.GLFW_KEY_0) {
                return ")";
            }
            if (shift && keyCode == GLFW.GLFW_KEY_9) {
                return "(";
            }
            if (shift && keyCode == GLFW.GLFW_KEY_8) {
                return "*";
            }
            return shift ? null : Character.toString((char) keyCode);
        }
        if (keyCode >= GLFW.GLFW_KEY_KP_0 && keyCode <= GLFW.GLFW_KEY_KP_9) {
            return Integer.toString(keyCode - GLFW.GLFW_KEY_KP_0);
        }
        return switch (keyCode) {
            case GLFW.GLFW_KEY_PERIOD, GLFW.GLFW_KEY_KP_DECIMAL -> ".";
            case GLFW.GLFW_KEY_SLASH, GLFW.GLFW_KEY_KP_DIVIDE -> "/";
            case GLFW.GLFW_KEY_MINUS, GLFW.GLFW_KEY_KP_SUBTRACT -> "-";
            case GLFW.GLFW_KEY_KP_MULTIPLY -> "*";
            case GLFW.GLFW_KEY_KP_ADD -> "+";
            case GLFW.GLFW_KEY_EQUAL -> shift ? "+" : null;
            default -> null;
        };
    }

}
