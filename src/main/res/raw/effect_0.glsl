// Effect 0: the camera as it is.
void main() {
    gl_FragColor = cam(vCoord);
}
