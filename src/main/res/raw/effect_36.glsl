// Effect 36: cartoon.
void main() {
    gl_FragColor = vec4(floor(cam(vCoord).rgb * 5.0) / 4.0 * (1.0 - step(0.4, edge())), 1.0);
}
