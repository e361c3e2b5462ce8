// Effect 8: brightness.
void main() {
    gl_FragColor = vec4(cam(vCoord).rgb + 0.25, 1.0);
}
