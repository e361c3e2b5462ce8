// Effect 24: bulge.
void main() {
    vec2 d = vCoord - 0.5;
    float r = length(d);
    gl_FragColor = cam(r < 0.5 ? 0.5 + d * (0.5 + r) : vCoord);
}
