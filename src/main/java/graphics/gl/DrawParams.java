package graphics.gl;

import java.nio.FloatBuffer;

/**
 * The quad that covers the whole view, drawn as a triangle strip, with texture coordinates that
 * run from 0 to 1 across it.
 */
public class DrawParams {
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final int COORDS_PER_VERTEX = 2;
    private static final int STRIDE = COORDS_PER_VERTEX * 4;

    private final FloatBuffer vertexBuffer = GlUtil.toFloatBuffer(VERTICES);
    private final FloatBuffer texCoordBuffer = GlUtil.toFloatBuffer(TEX_COORDS);

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public int getVertexCount() {
        return VERTICES.length / COORDS_PER_VERTEX;
    }

    public int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    public int getVertexStride() {
        return STRIDE;
    }

    public FloatBuffer getTexCoordBuffer() {
        return texCoordBuffer;
    }

    public int getTexCoordStride() {
        return STRIDE;
    }
}
