// Stand-in for the game's StateDefinition: every state a block can take.
package net.minecraft.world.level.block.state;

import java.util.List;

public record StateDefinition(List<BlockState> getPossibleStates) {
}
