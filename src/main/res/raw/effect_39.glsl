// Effect 39: RGB shift.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }

void main() {
    vec2 o = vec2(0.01, 0.0);
    gl_FragColor = vec4(cam(vCoord + o).r, cam(vCoord).g, cam(vCoord - o).b, 1.0);
}
