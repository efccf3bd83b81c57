/*
 * Lets a render state carry extra name lines as a list of text components.
 */
package sollania.eae.client.render;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface AddedNameRenderState {
    List<Component> eae$getAddedNameLines();

    void eae$setAddedNameLines(List<Component> lines);
}
