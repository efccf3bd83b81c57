// Stand-in for the game's TooltipFlag: whether advanced tooltips (F3+H) are on.
package net.minecraft.world.item;

public enum TooltipFlag {
    NORMAL, ADVANCED;

    public boolean isAdvanced() { return this == ADVANCED; }
}
