// Stand-in for the game's RenderType: a named render setup; prints as name[pipeline texture].
package net.minecraft.client.renderer.rendertype;

public final class RenderType {
    private final String name;
    private final RenderSetup setup;

    private RenderType(String name, RenderSetup setup) {
        this.name = name;
        this.setup = setup;
    }

    public static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup);
    }

    @Override
    public String toString() {
        return name + "[" + setup.pipeline() + (setup.texture() == null ? "" : " " + setup.texture()) + "]";
    }
}
