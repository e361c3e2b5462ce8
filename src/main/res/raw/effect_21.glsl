// Effect 21: mirror, left half.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }

void main() {
    gl_FragColor = cam(vec2(0.5 - abs(vCoord.x - 0.5), vCoord.y));
}
