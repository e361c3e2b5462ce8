// Effect 22: mirror, top half.
void main() {
    gl_FragColor = cam(vec2(vCoord.x, 0.5 + abs(vCoord.y - 0.5)));
}
