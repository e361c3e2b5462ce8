// Effect 14: thermal.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }
float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

void main() {
    float l = luma(cam(vCoord).rgb);
    vec3 c = mix(vec3(0.0, 0.0, 1.0), vec3(0.0, 1.0, 0.0), smoothstep(0.0, 0.5, l));
    c = mix(c, vec3(1.0, 0.0, 0.0), smoothstep(0.5, 1.0, l));
    gl_FragColor = vec4(c, 1.0);
}
