/*
 * Checks the tint stack in `DyeTintRenderContext` against a two-vertex renderer. `colours` runs a
 * renderer into a vertex consumer that records each colour set. The push/wrap/pop order shows that
 * wrapping fixes the tint at wrap time. The second test shows that an empty stack, suppression or
 * a white tint return the renderer unchanged, and it balances every push with a pop so the static
 * context is left empty.
 */
package sollania.eae.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;

import org.junit.jupiter.api.Test;

/** The rule behind tinting custom geometry: which tint a wrapped renderer draws in, and when it is left alone. */
class DyeTintRenderContextTest {
    private static final int RED = 0xE0B02E26;
    /**
     * The two vertices use both colour paths, the full addVertex with a packed colour and setColor
     * with channels, so a wrapper must recolour each.
     */
    private static final SubmitNodeCollector.CustomGeometryRenderer QUAD = (pose, consumer) -> {
        consumer.addVertex(0, 0, 0, 0xFF112233, 0, 0, 0, 0, 0, 1, 0);
        consumer.addVertex(1, 0, 0).setColor(1, 2, 3, 4);
    };

    /** Every colour the renderer gives its vertices. */
    private static List<Integer> colours(SubmitNodeCollector.CustomGeometryRenderer renderer) {
        List<Integer> colours = new ArrayList<>();
        // A null pose is passed because QUAD ignores it.
        renderer.render(null, new VertexConsumer() {
            public VertexConsumer addVertex(float x, float y, float z) { return this; }
            // Packs channels into ARGB, e.g. (1, 2, 3, 4) gives 0x04010203.
            public VertexConsumer setColor(int r, int g, int b, int a) { return setColor(a << 24 | r << 16 | g << 8 | b); }
            public VertexConsumer setColor(int argb) { colours.add(argb); return this; }
            public VertexConsumer setUv(float u, float v) { return this; }
            public VertexConsumer setUv1(int u, int v) { return this; }
            public VertexConsumer setUv2(int u, int v) { return this; }
            public VertexConsumer setNormal(float x, float y, float z) { return this; }
            public VertexConsumer setLineWidth(float width) { return this; }
        });
        return colours;
    }

    @Test
    void wrappedGeometryDrawsEveryVertexInTheTintActiveWhenWrapped() {
        // The tint is pushed before wrapping and popped before drawing, so the wrapper must keep
        // the tint it saw when it was wrapped.
        DyeTintRenderContext.push(RED);
        SubmitNodeCollector.CustomGeometryRenderer wrapped = DyeTintRenderContext.wrapCustomGeometry(QUAD);
        DyeTintRenderContext.pop();
        assertEquals(List.of(RED, RED, RED, RED), colours(wrapped));
    }

    @Test
    void withoutATintOrUnderSuppressionTheRendererIsKept() {
        // With nothing pushed, the very same instance comes back.
        assertSame(QUAD, DyeTintRenderContext.wrapCustomGeometry(QUAD));
        DyeTintRenderContext.push(RED);
        // Suppression wins over the active RED tint.
        DyeTintRenderContext.pushSuppressed();
        assertSame(QUAD, DyeTintRenderContext.wrapCustomGeometry(QUAD));
        DyeTintRenderContext.popSuppressed();
        // Opaque white counts as no tint, so no wrapper is made.
        DyeTintRenderContext.push(0xFFFFFFFF);
        assertSame(QUAD, DyeTintRenderContext.wrapCustomGeometry(QUAD));
        // Two pops match the two pushes, leaving the stack empty.
        DyeTintRenderContext.pop();
        DyeTintRenderContext.pop();
    }
}
