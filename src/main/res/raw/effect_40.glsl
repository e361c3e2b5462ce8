// Effect 40: CRT scanlines.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }

void main() {
    vec3 c = cam(vCoord).rgb * (0.7 + 0.3 * sin(vCoord.y * 900.0));
    gl_FragColor = vec4(c * vec3(1.05, 1.1, 1.0), 1.0);
}
