// Effect 10: posterize.
void main() {
    gl_FragColor = vec4(floor(cam(vCoord).rgb * 4.0) / 3.0, 1.0);
}
