// Effect 30: quad mirror.
void main() {
    gl_FragColor = cam(0.5 - abs(vCoord - 0.5));
}
