// Stand-in for the game's server clock manager: total ticks per world clock, advanced once per server tick.
package net.minecraft.world.clock;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class ServerClockManager {
    private final Map<WorldClock, Long> totals = new LinkedHashMap<>();

    public long getTotalTicks(Holder<WorldClock> clock) { return totals.getOrDefault(clock.value(), 0L); }
    public void setTotalTicks(Holder<WorldClock> clock, long ticks) { totals.put(clock.value(), ticks); }
    public void addTicks(Holder<WorldClock> clock, long ticks) { setTotalTicks(clock, getTotalTicks(clock) + ticks); }

    public void tick(Iterable<WorldClock> clocks) {
        for (WorldClock clock : clocks) totals.merge(clock, 1L, Long::sum);
    }
}
