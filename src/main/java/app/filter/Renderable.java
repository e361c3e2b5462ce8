package app.filter;

import java.nio.FloatBuffer;

/**
 * Something RenderableHolder can draw: a GL program that samples one texture over a vertex
 * buffer.
 */
public interface Renderable {
    void release();

    int getTextureTarget();

    void draw(float[] matrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
              int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texCoordBuffer,
              int texture, int texCoordStride);
}
