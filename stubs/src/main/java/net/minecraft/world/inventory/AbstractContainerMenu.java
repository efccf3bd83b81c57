// Stand-in for the game's AbstractContainerMenu: an open container screen's server side (slot syncing is immediate here).
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {}
}
