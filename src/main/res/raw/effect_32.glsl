// Effect 32: emboss.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }
const vec2 px = vec2(0.0025, 0.0015);

void main() {
    vec3 c = cam(vCoord + px).rgb - cam(vCoord - px).rgb;
    gl_FragColor = vec4(vec3(0.5 + dot(c, vec3(0.333)) * 2.0), 1.0);
}
