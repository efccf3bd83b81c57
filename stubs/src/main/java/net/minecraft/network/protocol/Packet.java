// Stand-in for the game's Packet: something a connection sends (in process here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
