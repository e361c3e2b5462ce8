/*
 * Holds one Renderable together with a 4x4 model matrix that starts as identity, and forwards
 * draws to it with the geometry from DrawParams.
 */
package graphics.gl;

import app.filter.Renderable;

import android.opengl.Matrix;

public class RenderableHolder {
    private Renderable renderable;
    public final float[] matrix;
    private final DrawParams drawParams;
    public RenderableHolder(Renderable r) {
        drawParams = new DrawParams();
        matrix = new float[16];
        renderable = r;
        Matrix.setIdentityM(matrix, 0);
    }
    public void setRenderable(Renderable r) {
        if (renderable != null) renderable.release();
        renderable = r;
    }
    /**
     * Creates a new default texture on every call, using the renderable's target. The caller owns
     * the returned id.
     */
    public int getTexture() {
        int target = renderable.getTextureTarget();
        return GlUtil.createDefaultTexture(target);
    }
    public void draw(int texture, float[] textureMatrix) {
        renderable.draw(matrix,
                drawParams.getVertexBuffer(),
                0,
                drawParams.getVertexCount(),
                drawParams.getCoordsPerVertex(),
                drawParams.getVertexStride(),
                textureMatrix,
                drawParams.getTexCoordBuffer(),
                texture,
                drawParams.getTexCoordStride());
    }

    public Renderable getRenderable() {
        return renderable;
    }
    /**
     * Clears the reference in both cases, but calls release on the renderable only when revoke is
     * true.
     */
    public void release(boolean revoke) {
        if (renderable != null) {
            if (revoke) renderable.release();
            renderable = null;
        }
    }

    /**
     * Resets the matrix before scaling, so calls replace the previous scale instead of combining
     * with it.
     */
    public void setScale(float sx, float sy) {
        Matrix.setIdentityM(matrix, 0);
        Matrix.scaleM(matrix, 0, sx, sy, 1);
    }
}
