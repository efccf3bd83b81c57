// Stand-in for the game's ClientLevel: the client's copy of the player's level; blocks and time come from the server level in-process.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(source.dimension(), source.dimensionType(), source.registryAccess(), true);
        this.source = source;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return source.getBlockState(pos);
    }

    @Override
    public long getGameTime() {
        return source.getGameTime();
    }

    /** Sounds made on the client are heard at once, through the client's sound manager. */
    @Override
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.at(sound, source, volume, pitch, x, y, z));
    }
}
