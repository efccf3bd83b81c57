// Stand-in for the game's WorldClock: a named clock (the overworld day cycle) the server advances.
package net.minecraft.world.clock;

public record WorldClock(String name) {
}
