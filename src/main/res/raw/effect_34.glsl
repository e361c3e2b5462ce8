// Effect 34: blur.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }
const vec2 px = vec2(0.0025, 0.0015);

void main() {
    vec3 c = vec3(0.0);
    for (int x = -2; x <= 2; x++)
        for (int y = -2; y <= 2; y++)
            c += cam(vCoord + vec2(float(x), float(y)) * px).rgb;
    gl_FragColor = vec4(c / 25.0, 1.0);
}
