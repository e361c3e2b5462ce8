// The head of every effect's fragment shader: EffectFilter puts it before effect_N.glsl.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }
float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }
const vec2 px = vec2(0.0025, 0.0015);
float lumaAt(float x, float y) { return luma(cam(vCoord + vec2(x, y) * px).rgb); }
float edge() {
    float gx = lumaAt(1.0, -1.0) + 2.0 * lumaAt(1.0, 0.0) + lumaAt(1.0, 1.0) - lumaAt(-1.0, -1.0) - 2.0 * lumaAt(-1.0, 0.0) - lumaAt(-1.0, 1.0);
    float gy = lumaAt(-1.0, 1.0) + 2.0 * lumaAt(0.0, 1.0) + lumaAt(1.0, 1.0) - lumaAt(-1.0, -1.0) - 2.0 * lumaAt(0.0, -1.0) - lumaAt(1.0, -1.0);
    return length(vec2(gx, gy));
}
