// Effect 38: crosshatch.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }
float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

void main() {
    float l = luma(cam(vCoord).rgb);
    vec2 f = gl_FragCoord.xy;
    float ink = 0.0;
    if (l < 0.8 && mod(f.x + f.y, 10.0) < 1.5) ink = 1.0;
    if (l < 0.6 && mod(f.x - f.y, 10.0) < 1.5) ink = 1.0;
    if (l < 0.4 && mod(f.x + f.y - 5.0, 10.0) < 1.5) ink = 1.0;
    if (l < 0.2 && mod(f.x - f.y - 5.0, 10.0) < 1.5) ink = 1.0;
    gl_FragColor = vec4(vec3(1.0 - ink), 1.0);
}
