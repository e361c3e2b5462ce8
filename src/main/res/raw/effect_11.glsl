// Effect 11: vintage fade.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }
float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

void main() {
    vec3 c = cam(vCoord).rgb;
    c = mix(vec3(luma(c)), c, 0.6) * vec3(0.9, 0.85, 0.7) + vec3(0.12, 0.1, 0.06);
    gl_FragColor = vec4(c, 1.0);
}
