// Effect 20: vignette.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }

void main() {
    gl_FragColor = vec4(cam(vCoord).rgb * smoothstep(0.75, 0.25, distance(vCoord, vec2(0.5))), 1.0);
}
