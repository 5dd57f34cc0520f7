// Stand-in for the mod loader's client entrypoint type; the loader stand-in calls it.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
