// Effect 27: wave.
void main() {
    gl_FragColor = cam(vec2(vCoord.x + 0.02 * sin(vCoord.y * 40.0), vCoord.y));
}
