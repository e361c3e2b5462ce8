// Effect 6: cool.
void main() {
    gl_FragColor = vec4(cam(vCoord).rgb * vec3(0.8, 1.0, 1.25), 1.0);
}
