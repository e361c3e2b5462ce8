// Effect 39: RGB shift.
void main() {
    vec2 o = vec2(0.01, 0.0);
    gl_FragColor = vec4(cam(vCoord + o).r, cam(vCoord).g, cam(vCoord - o).b, 1.0);
}
