// Effect 33: pencil sketch.
void main() {
    gl_FragColor = vec4(vec3(1.0 - 1.5 * edge()), 1.0);
}
