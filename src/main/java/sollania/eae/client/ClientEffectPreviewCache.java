/*
 * Client-side cache of effect previews that the server computes for item stacks. requestIfNeeded()
 * sends a request under a fresh id unless an equal stack is already pending. accept() matches the
 * reply by that id and stores it, and get() looks results up. Stacks count as equal when their
 * item and components match, whatever their counts. Both lookups and requests go through
 * AppleSkinAltSupport.previewSnapshot, so a temporarily changed FOOD component does not split the
 * entries. The cache and the pending map have separate locks, and no method holds both at once.
 */
package sollania.eae.client;

import sollania.eae.consume.EffectTooltipPreview;
import sollania.eae.network.EaeNetworking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

public final class ClientEffectPreviewCache {

    /**
     * Once this many entries are held, accept() drops the oldest inserted one before adding the
     * new one.
     */
    private static final int MAX_CACHED_PREVIEWS = 256;
    private static final Object CACHE_LOCK = new Object();
    private static final Object PENDING_LOCK = new Object();
    private static final List<CachedPreview> CACHE = new ArrayList<>();
    private static final Map<Integer, ItemStack> PENDING = new HashMap<>();
    private static int nextRequestId;

    private ClientEffectPreviewCache() {
    }

    public static PreviewData get(ItemStack stack) {
        ItemStack previewStack = AppleSkinAltSupport.previewSnapshot(stack);
        synchronized (CACHE_LOCK) {
            Iterator<CachedPreview> iterator = CACHE.iterator();
            while (iterator.hasNext()) {
                CachedPreview cached = iterator.next();
                if (!samePreviewStack(cached.stack(), previewStack)) {
                    continue;
                }

                // A match past its expiry tick is removed and reported as missing.
                if (cached.expiresAtClientTick() <= clientTick()) {
                    iterator.remove();
                    return null;
                }

                return cached.preview();
            }
        }

        return null;
    }

    public static void requestIfNeeded(ItemStack stack) {
        // Copied so that the pending entry and the request keep the stack as it is now.
        ItemStack snapshot = AppleSkinAltSupport.previewSnapshot(stack).copy();
        int requestId;
        synchronized (PENDING_LOCK) {
            if (isPendingLocked(snapshot)) {
                return;
            }

            requestId = nextRequestIdLocked();
            PENDING.put(requestId, snapshot);
        }

        ClientPlayNetworking.send(new EaeNetworking.EffectPreviewRequestPayload(requestId, snapshot));
    }

    public static void accept(
            int requestId,
            List<EffectTooltipPreview> previews,
            int consumeTimeTicks,
            int cooldownTicks,
            int appleSkinFood,
            float appleSkinSaturation
    ) {
        ItemStack snapshot;
        synchronized (PENDING_LOCK) {
            snapshot = PENDING.remove(requestId);
        }

        // A reply with an unknown id is dropped, including one that arrives after clear().
        if (snapshot == null) {
            return;
        }

        PreviewData preview = new PreviewData(
                List.copyOf(previews),
                consumeTimeTicks,
                cooldownTicks,
                appleSkinFood,
                appleSkinSaturation
        );
        // With this expiry, the check in get() removes an entry only once game time reaches
        // Long.MAX_VALUE. Otherwise entries leave through replacement, eviction of the oldest or
        // clear().
        long expiry = Long.MAX_VALUE;
        synchronized (CACHE_LOCK) {
            // An older entry for an equal stack is replaced, keeping at most one entry per stack.
            CACHE.removeIf(cached -> samePreviewStack(cached.stack(), snapshot));
            if (CACHE.size() >= MAX_CACHED_PREVIEWS) {
                CACHE.remove(0);
            }
            CACHE.add(new CachedPreview(snapshot, preview, expiry));
        }
    }

    public static void clear() {
        synchronized (CACHE_LOCK) {
            CACHE.clear();
        }

        synchronized (PENDING_LOCK) {
            PENDING.clear();
        }
    }

    private static long clientTick() {
        Minecraft client = Minecraft.getInstance();
        return client.level == null ? 0L : client.level.getGameTime();
    }

    public record PreviewData(List<EffectTooltipPreview> effects, int consumeTimeTicks, int cooldownTicks,
                              int appleSkinFood, float appleSkinSaturation) {
        public PreviewData {
            effects = List.copyOf(effects);
            // Food is clamped to 0..20 and saturation to at least 0, e.g. 25 food becomes 20 and
            // -1.5 saturation becomes 0.
            appleSkinFood = Math.max(0, Math.min(20, appleSkinFood));
            appleSkinSaturation = Math.max(0.0F, appleSkinSaturation);
        }
    }

    private static boolean samePreviewStack(ItemStack first, ItemStack second) {
        return ItemStack.isSameItemSameComponents(first, second);
    }

    private static boolean isPendingLocked(ItemStack stack) {
        for (ItemStack pending : PENDING.values()) {
            if (samePreviewStack(pending, stack)) {
                return true;
            }
        }

        return false;
    }

    private static int nextRequestIdLocked() {
        int requestId = nextRequestId;
        // Ids wrap from Integer.MAX_VALUE back to 0, and ids that are still pending are skipped,
        // so no two pending requests share an id.
        nextRequestId = nextRequestId == Integer.MAX_VALUE ? 0 : nextRequestId + 1;
        while (PENDING.containsKey(requestId)) {
            requestId = nextRequestId;
            nextRequestId = nextRequestId == Integer.MAX_VALUE ? 0 : nextRequestId + 1;
        }
        return requestId;
    }

    private record CachedPreview(ItemStack stack, PreviewData preview, long expiresAtClientTick) {
    }
}
