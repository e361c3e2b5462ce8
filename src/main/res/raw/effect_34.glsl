// Effect 34: blur.
void main() {
    vec3 c = vec3(0.0);
    for (int x = -2; x <= 2; x++)
        for (int y = -2; y <= 2; y++)
            c += cam(vCoord + vec2(float(x), float(y)) * px).rgb;
    gl_FragColor = vec4(c / 25.0, 1.0);
}
