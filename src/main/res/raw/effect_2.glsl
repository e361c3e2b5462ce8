// Effect 2: sepia.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
vec4 cam(vec2 p) { return texture2D(sTexture, (uTexMatrix * vec4(p, 0.0, 1.0)).xy); }

void main() {
    vec3 c = cam(vCoord).rgb;
    gl_FragColor = vec4(dot(c, vec3(0.393, 0.769, 0.189)), dot(c, vec3(0.349, 0.686, 0.168)),
                        dot(c, vec3(0.272, 0.534, 0.131)), 1.0);
}
