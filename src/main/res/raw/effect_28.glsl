// Effect 28: pixelate.
void main() {
    gl_FragColor = cam((floor(vCoord * vec2(48.0, 80.0)) + 0.5) / vec2(48.0, 80.0));
}
