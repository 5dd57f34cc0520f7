/*
 * Gives any class_465 instance that also implements CalculatorInput the first chance at each mouse
 * click, before the original mouseClicked body runs.
 */
package dev.dorvaria.itemcalculator.mixin;

import dev.dorvaria.itemcalculator.CalculatorInput;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_465.class)
public abstract class HandledScreenInputMixin {
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void itemcalculator$mouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // Every mouse button reaches acceptClick, because the button is not passed on. Setting the
        // return value to true cancels the original handler.
        if (this instanceof CalculatorInput calculator && calculator.itemcalculator$acceptClick(mouseX, mouseY)) {
            cir.setReturnValue(true);
        }
    }
}
