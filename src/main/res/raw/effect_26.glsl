// Effect 26: twirl.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }

void main() {
    vec2 d = vCoord - 0.5;
    float a = 6.0 * max(0.0, 0.5 - length(d));
    gl_FragColor = cam(0.5 + mat2(cos(a), sin(a), -sin(a), cos(a)) * d);
}
