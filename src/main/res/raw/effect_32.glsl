// Effect 32: emboss.
void main() {
    vec3 c = cam(vCoord + px).rgb - cam(vCoord - px).rgb;
    gl_FragColor = vec4(vec3(0.5 + dot(c, vec3(0.333)) * 2.0), 1.0);
}
