/*
 * Compiles one effect's GL program when constructed, draws the camera texture through it on each
 * draw call, and frees it on release. The constructor, draw and release all issue GL calls, so
 * they need a current GL context. Each draw sets up its own texture, uniforms and attributes and
 * clears them afterward, so filters can be swapped between frames without leftover state.
 */
package app.filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.torridex.effectsvideo.R;

import java.nio.FloatBuffer;

import graphics.gl.GlUtil;

/**
 * Draws the external camera texture through the program of one effect: 0 draws the camera as it
 * is, 1 to 40 the effects whose fragment shaders are res/raw/effect_N.glsl after effect_header.glsl.
 */
public class EffectFilter implements Renderable {
    public final int effect;
    private int program;
    private final int positionLoc, texCoordLoc, mvpMatrixLoc, texMatrixLoc, textureLoc;

    public EffectFilter(Context context, int effect) {
        this.effect = effect;
        // The fragment resource is found by name at run time, so effect 7 reads the raw resource
        // effect_7.
        int fragmentShader = context.getResources().getIdentifier("effect_" + effect, "raw", context.getPackageName());
        // The header text is put first, so every effect body is compiled after the same shared
        // declarations.
        program = GlUtil.createProgram(GlUtil.readResourceText(context, R.raw.effect_vertex),
                GlUtil.readResourceText(context, R.raw.effect_header) + GlUtil.readResourceText(context, fragmentShader));
        // These locations are looked up once here. Each name must match a variable in the shaders,
        // or GL returns -1.
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        textureLoc = GLES20.glGetUniformLocation(program, "sTexture");
    }

    @Override
    public void release() {
        GLES20.glDeleteProgram(program);
        // Zeroing keeps later calls from naming a deleted program; a later glUseProgram(0) just
        // unbinds.
        program = 0;
    }

    @Override
    public int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    public void draw(float[] matrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
                     int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texCoordBuffer,
                     int texture, int texCoordStride) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        // The sampler reads unit 0, which is the unit activated and bound just above.
        GLES20.glUniform1i(textureLoc, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, matrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        // Texture coordinates always take two floats, whatever coordsPerVertex the positions use.
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, texCoordStride, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
        // Undoes the attribute, texture and program bindings so the next GL user starts from a
        // plain state.
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }
}
