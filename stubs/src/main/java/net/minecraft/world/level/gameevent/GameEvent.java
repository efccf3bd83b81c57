// Stand-in for the game's GameEvent: a named in-world event (eating, ...) that levels record.
package net.minecraft.world.level.gameevent;

public record GameEvent(String name) {
    public static final GameEvent EAT = new GameEvent("eat");
}
