/*
 * Static helpers for OpenGL ES 2.0 that must run on a thread with a current GL context. They build
 * direct float buffers, compile shaders, link programs, create or refill textures and read shader
 * source from raw resources. loadProgramFromResources chains readResourceText into createProgram,
 * which uses compileShader. Every program or shader helper returns 0 on failure after deleting
 * whatever GL objects it had already created.
 */
package graphics.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class GlUtil {
    /**
     * Allocates 4 bytes per float in native byte order, as GL expects. For example, 8 floats give
     * a 32-byte direct buffer.
     */
    public static FloatBuffer toFloatBuffer(float[] a) {
        FloatBuffer floatBuffer;
        ByteBuffer buffer = ByteBuffer.allocateDirect(a.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        floatBuffer = buffer.asFloatBuffer();
        floatBuffer.put(a);
        ((Buffer) floatBuffer).position(0);
        return floatBuffer;
    }

    public static int loadProgramFromResources(Context context, int vs, int fs) {
        return createProgram(readResourceText(context, vs), readResourceText(context, fs));
    }

    /**
     * Returns the program id, or 0 if either compile fails or the link fails. On success the
     * shaders stay attached and are not deleted here.
     */
    public static int createProgram(String vs, String fs) {
        int vsShader = compileShader(GLES20.GL_VERTEX_SHADER, vs);
        if (vsShader == 0) return 0;
        int fsShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fs);
        if (fsShader == 0) {
            GLES20.glDeleteShader(vsShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vsShader);
        GLES20.glAttachShader(program, fsShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // Only a status of exactly 1 counts as linked; otherwise the program and its shaders are
        // deleted.
        if (linkStatus[0] != 1) {
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteShader(vsShader);
            GLES20.glDeleteShader(fsShader);
            return 0;
        }
        return program;
    }

    /**
     * Linear filtering and clamp-to-edge on both axes, with no bitmap, so no image storage is
     * allocated.
     */
    public static int createDefaultTexture(int target) {
        return createTexture(target, null, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Leaves the new texture bound to target on return. The int filter values are passed through
     * glTexParameterf as floats. A null bitmap skips the upload entirely.
     */
    public static int createTexture(int target, Bitmap bitmap, int minFilter, int magFilter, int wrapS, int wrapT) {
        int[] texture = new int[1];

        GLES20.glGenTextures(1, texture, 0);

        GLES20.glBindTexture(target, texture[0]);

        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        if (bitmap != null) {
            GLUtils.texImage2D(target, 0, bitmap, 0);
        }
        return texture[0];
    }

    /**
     * Same steps as createProgram, but it treats any positive link status as success. After a
     * successful link it deletes both shaders, which GL keeps alive until the program itself is
     * deleted.
     */
    public static int createProgramAndReleaseShaders(String vs, String fs) {
        int[] linkStatus = new int[1];
        int vsShader = tryCompileShader(vs, GLES20.GL_VERTEX_SHADER);
        if (vsShader == 0) return 0;
        int fsShader = tryCompileShader(fs, GLES20.GL_FRAGMENT_SHADER);
        if (fsShader == 0) {
            GLES20.glDeleteShader(vsShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vsShader);
        GLES20.glAttachShader(program, fsShader);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] <= 0) {
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteShader(vsShader);
            GLES20.glDeleteShader(fsShader);
            return 0;
        }

        GLES20.glDeleteShader(vsShader);
        GLES20.glDeleteShader(fsShader);

        return program;
    }

    /**
     * Takes (type, source) in that order. On a zero compile status it deletes the shader and
     * returns 0.
     */
    public static int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);

        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        return shader;
    }

    /**
     * Behaves like compileShader, but takes its arguments as (source, type).
     */
    public static int tryCompileShader(String shaderCode, int type) {
        int[] compileStatus = new int[1];
        int shader = GLES20.glCreateShader(type);

        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        if (compileStatus[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * A texture of -1 means generate a new texture with linear filtering and clamp wrapping, and
     * upload the bitmap as its full image. Any other id is bound and overwritten from (0, 0)
     * through texSubImage2D, which needs the bitmap to fit inside the texture's existing size.
     */
    public static int loadTexture(Bitmap bitmap, int texture, boolean autoRecycle) {
        int[] textures = new int[1];
        if (texture == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            textures[0] = texture;
        }
        // GL has copied the pixels by this point, so the bitmap can be recycled. It must not be
        // used afterward.
        if (autoRecycle) {
            bitmap.recycle();
        }
        return textures[0];
    }

    /**
     * Reads the raw resource line by line with the platform default charset.
     */
    public static String readResourceText(Context context, int resourceId) {
        InputStream stream = context.getResources().openRawResource(resourceId);
        InputStreamReader streamReader = new InputStreamReader(stream);
        BufferedReader bufferedReader = new BufferedReader(streamReader);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Adds a newline after every line, including the last, so a resource holding
                // "a\nb" comes back as "a\nb\n".
                stringBuilder.append(line).append('\n');
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            // A read error yields null rather than an exception. The finally block still closes
            // the reader, which also closes the resource stream.
            return null;
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException ignore) {
            }
        }
    }
}
