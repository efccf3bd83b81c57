// Stand-in for the game's ResourceManager: looks up files of the loaded packs by id.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);

    /** Every file under <ns>/<path>/ (any namespace) whose id passes the filter, keyed by its full id, sorted. */
    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);
}
