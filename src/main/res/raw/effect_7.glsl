// Effect 7: high contrast.
void main() {
    gl_FragColor = vec4((cam(vCoord).rgb - 0.5) * 1.7 + 0.5, 1.0);
}
