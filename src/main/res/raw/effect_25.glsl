// Effect 25: pinch.
void main() {
    vec2 d = vCoord - 0.5;
    float r = length(d);
    gl_FragColor = cam(r < 0.5 ? 0.5 + d * (1.5 - r) : vCoord);
}
