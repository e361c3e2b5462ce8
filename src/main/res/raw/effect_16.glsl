// Effect 16: solarize.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }

void main() {
    vec3 c = cam(vCoord).rgb;
    gl_FragColor = vec4(mix(c, 1.0 - c, step(0.5, c)), 1.0);
}
