// Stand-in for the game's ModelPart: a posed box-shaped bone with cubes (in model pixels) and named children.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    public final String name;
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    public boolean skipDraw;
    private final Cube[] cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(String name, Cube[] cubes, Map<String, ModelPart> children) {
        this.name = name;
        this.cubes = cubes;
        this.children = children;
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }

    /** Calls the visitor for every cube of this part (path "") and of its children (path "child/..."). */
    public void visit(PoseStack poseStack, Visitor visitor) {
        visit(poseStack, visitor, "");
    }

    private void visit(PoseStack poseStack, Visitor visitor, String path) {
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (int i = 0; i < cubes.length; i++) visitor.visit(poseStack.last(), path, i, cubes[i]);
        children.forEach((childName, child) -> child.visit(poseStack, visitor, path.isEmpty() ? childName : path + "/" + childName));
        poseStack.popPose();
    }

    @FunctionalInterface
    public interface Visitor {
        void visit(PoseStack.Pose pose, String path, int cubeIndex, Cube cube);
    }

    public static final class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        public final Polygon[] polygons = new Polygon[6];

        public Cube(float minX, float minY, float minZ, float sizeX, float sizeY, float sizeZ) {
            this.minX = minX; this.minY = minY; this.minZ = minZ;
            maxX = minX + sizeX; maxY = minY + sizeY; maxZ = minZ + sizeZ;
            // Corner i has bit 0 = max x, bit 1 = max y, bit 2 = max z; each face lists four corners and its axis.
            int[][] faces = {{0, 4, 6, 2, 0, -1}, {5, 1, 3, 7, 0, 1}, {0, 1, 5, 4, 1, -1}, {6, 7, 3, 2, 1, 1}, {1, 0, 2, 3, 2, -1}, {4, 5, 7, 6, 2, 1}};
            float[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
            for (int f = 0; f < 6; f++) {
                Vertex[] vertices = new Vertex[4];
                for (int k = 0; k < 4; k++) {
                    int c = faces[f][k];
                    vertices[k] = new Vertex((c & 1) != 0 ? maxX : minX, (c & 2) != 0 ? maxY : minY, (c & 4) != 0 ? maxZ : minZ, uv[k][0], uv[k][1]);
                }
                Vector3f normal = new Vector3f();
                normal.setComponent(faces[f][4], faces[f][5]);
                polygons[f] = new Polygon(vertices, normal);
            }
        }
    }

    public record Polygon(Vertex[] vertices, Vector3f normal) {}

    /** Position in model pixels; the world* accessors give block units. */
    public record Vertex(float x, float y, float z, float u, float v) {
        public float worldX() { return x / 16.0F; }
        public float worldY() { return y / 16.0F; }
        public float worldZ() { return z / 16.0F; }
    }
}
