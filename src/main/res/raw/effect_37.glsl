// Effect 37: halftone dots.
void main() {
    vec2 cells = vec2(60.0, 100.0);
    vec2 g = vCoord * cells;
    float radius = 0.7 * sqrt(1.0 - luma(cam((floor(g) + 0.5) / cells).rgb));
    gl_FragColor = vec4(vec3(step(radius, length(fract(g) - 0.5))), 1.0);
}
