// Stand-in for the game's ClientAvatarEntity: marks client-side player-like entities.
package net.minecraft.client.entity;

public interface ClientAvatarEntity {
}
