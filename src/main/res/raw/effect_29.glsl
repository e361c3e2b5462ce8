// Effect 29: tiles, 2 by 2.
void main() {
    gl_FragColor = cam(fract(vCoord * 2.0));
}
