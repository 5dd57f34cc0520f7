/*
 * Fabric client entry point whose initialization method does no work.
 */
package dev.dorvaria.itemcalculator;

import net.fabricmc.api.ClientModInitializer;

public final class ItemCalculatorClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
