// Effect 23: upside down.
void main() {
    gl_FragColor = cam(vec2(vCoord.x, 1.0 - vCoord.y));
}
