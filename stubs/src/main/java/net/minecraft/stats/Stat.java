// Stand-in for the game's Stat: one counted statistic (a stat type and its value, e.g. items used: dirt).
package net.minecraft.stats;

public record Stat<T>(StatType<T> getType, T getValue) {
    @Override
    public String toString() { return getType.getName() + ":" + getValue; }
}
