// Effect 12: cross process.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }

void main() {
    vec3 c = cam(vCoord).rgb;
    gl_FragColor = vec4(smoothstep(0.1, 0.9, c.r), c.g * 1.1, c.b * 0.6 + 0.2, 1.0);
}
