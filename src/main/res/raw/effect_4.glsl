// Effect 4: black and white threshold.
void main() {
    gl_FragColor = vec4(vec3(step(0.5, luma(cam(vCoord).rgb))), 1.0);
}
