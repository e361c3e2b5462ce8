// Effect 35: sharpen.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }
const vec2 px = vec2(0.0025, 0.0015);

void main() {
    vec3 c = 5.0 * cam(vCoord).rgb - cam(vCoord + vec2(px.x, 0.0)).rgb - cam(vCoord - vec2(px.x, 0.0)).rgb
        - cam(vCoord + vec2(0.0, px.y)).rgb - cam(vCoord - vec2(0.0, px.y)).rgb;
    gl_FragColor = vec4(c, 1.0);
}
