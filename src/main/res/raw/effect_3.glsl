// Effect 3: negative.
void main() {
    gl_FragColor = vec4(1.0 - cam(vCoord).rgb, 1.0);
}
