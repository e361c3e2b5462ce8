// Effect 21: mirror, left half.
void main() {
    gl_FragColor = cam(vec2(0.5 - abs(vCoord.x - 0.5), vCoord.y));
}
