// Effect 15: night vision.
void main() {
    gl_FragColor = vec4(0.05, luma(cam(vCoord).rgb) * 1.5 + 0.05, 0.05, 1.0);
}
