// Effect 18: channel swap.
void main() {
    gl_FragColor = vec4(cam(vCoord).brg, 1.0);
}
