// Stand-in for the game's ServerStatsCounter: the server-side stat values of one player.
package net.minecraft.stats;

public class ServerStatsCounter extends StatsCounter {
}
