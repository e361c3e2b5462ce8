// Effect 37: halftone dots.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }
float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

void main() {
    vec2 cells = vec2(60.0, 100.0);
    vec2 g = vCoord * cells;
    float radius = 0.7 * sqrt(1.0 - luma(cam((floor(g) + 0.5) / cells).rgb));
    gl_FragColor = vec4(vec3(step(radius, length(fract(g) - 0.5))), 1.0);
}
