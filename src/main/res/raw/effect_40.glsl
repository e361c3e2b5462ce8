// Effect 40: CRT scanlines.
void main() {
    vec3 c = cam(vCoord).rgb * (0.7 + 0.3 * sin(vCoord.y * 900.0));
    gl_FragColor = vec4(c * vec3(1.05, 1.1, 1.0), 1.0);
}
