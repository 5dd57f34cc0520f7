/*
 * Gives any class_437 instance that implements CalculatorInput the first chance at each key press,
 * before the original keyPressed body runs.
 */
package dev.dorvaria.itemcalculator.mixin;

import dev.dorvaria.itemcalculator.CalculatorInput;

import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_437.class)
public abstract class ScreenInputMixin {
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void itemcalculator$keyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        // Only the key code and modifiers are forwarded. Setting the return value cancels the
        // original keyPressed, so a consumed key never reaches it.
        if (this instanceof CalculatorInput calculator && calculator.itemcalculator$acceptKey(keyCode, modifiers)) {
            cir.setReturnValue(true);
        }
    }
}
