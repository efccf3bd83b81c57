/*
 * Holds the dye tint that applies to whatever is being rendered on the current thread. Callers
 * push and pop tints in nesting order, and the innermost one is reported by currentTint. A
 * separate suppression depth can hide every tint while it is above zero. modelTintOrOriginal and
 * wrapCustomGeometry read currentTint, and the wrapper forces the tint onto each vertex that
 * custom geometry emits.
 */
package sollania.eae.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.renderer.SubmitNodeCollector;

public final class DyeTintRenderContext {
    /**
     * Each thread has its own stack, so tints pushed on one render thread never leak into another.
     */
    private static final ThreadLocal<Deque<Integer>> ACTIVE_TINTS = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * A counter rather than a flag, so suppressed sections can nest.
     */
    private static final ThreadLocal<Integer> SUPPRESS_DEPTH = ThreadLocal.withInitial(() -> 0);

    private DyeTintRenderContext() {
    }

    public static void push(int tintArgb) {
        ACTIVE_TINTS.get().push(tintArgb);
    }

    /**
     * Popping an empty stack does nothing. Once the stack is empty the thread-local is removed,
     * and the next get() creates a fresh deque.
     */
    public static void pop() {
        Deque<Integer> stack = ACTIVE_TINTS.get();
        if (!stack.isEmpty()) {
            stack.pop();
        }
        if (stack.isEmpty()) {
            ACTIVE_TINTS.remove();
        }
    }

    public static void pushSuppressed() {
        SUPPRESS_DEPTH.set(SUPPRESS_DEPTH.get() + 1);
    }

    /**
     * Clamped at zero, so an extra pop cannot drive the depth negative. At zero the thread-local
     * is removed instead of being stored.
     */
    public static void popSuppressed() {
        int nextDepth = Math.max(0, SUPPRESS_DEPTH.get() - 1);
        if (nextDepth == 0) {
            SUPPRESS_DEPTH.remove();
            return;
        }
        SUPPRESS_DEPTH.set(nextDepth);
    }

    /**
     * -1 means "no tint", whether the tint is suppressed or the stack is empty. A pushed tint of
     * -1 (opaque white) therefore looks the same as having no tint.
     */
    public static int currentTint() {
        if (SUPPRESS_DEPTH.get() > 0) {
            return -1;
        }
        Deque<Integer> stack = ACTIVE_TINTS.get();
        return stack.isEmpty() ? -1 : stack.peek();
    }

    public static int modelTintOrOriginal(int originalTint) {
        int tint = currentTint();
        return tint == -1 ? originalTint : tint;
    }

    /**
     * The tint is read when the wrapper is built, not when the renderer later runs, so a pop
     * between wrapping and rendering does not change it. With no tint, or a null renderer, the
     * same renderer is returned unwrapped.
     */
    public static SubmitNodeCollector.CustomGeometryRenderer wrapCustomGeometry(
            SubmitNodeCollector.CustomGeometryRenderer renderer
    ) {
        int tint = currentTint();
        if (tint == -1 || renderer == null) {
            return renderer;
        }
        return (pose, consumer) -> renderer.render(pose, new TintingVertexConsumer(consumer, tint));
    }

    /**
     * Passes every vertex attribute through to the delegate except colour, which it always
     * replaces with the captured tint.
     */
    private static final class TintingVertexConsumer implements VertexConsumer {
        private final VertexConsumer delegate;
        private final int tint;
        private final int red;
        private final int green;
        private final int blue;
        private final int alpha;

        private TintingVertexConsumer(VertexConsumer delegate, int tint) {
            this.delegate = delegate;
            this.tint = tint;
            // The unsigned shift keeps alpha in 0..255 even when the top bit is set, as with 0xE0
            // alpha giving 224.
            this.alpha = tint >>> 24;
            this.red = (tint >> 16) & 0xFF;
            this.green = (tint >> 8) & 0xFF;
            this.blue = tint & 0xFF;
        }

        /**
         * Sets the tint right after the position, so each vertex is coloured even if the caller
         * never calls setColor.
         */
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            delegate.addVertex(x, y, z).setColor(red, green, blue, alpha);
            return this;
        }

        /**
         * The caller's colour is ignored; the tint's channels are sent instead.
         */
        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            delegate.setColor(this.red, this.green, this.blue, this.alpha);
            return this;
        }

        @Override
        public VertexConsumer setColor(int color) {
            delegate.setColor(tint);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            delegate.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            delegate.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            delegate.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float normalX, float normalY, float normalZ) {
            delegate.setNormal(normalX, normalY, normalZ);
            return this;
        }

        @Override
        public VertexConsumer setLineWidth(float width) {
            delegate.setLineWidth(width);
            return this;
        }
    }
}
