// Effect 31: edge detection (Sobel).
void main() {
    gl_FragColor = vec4(vec3(edge()), 1.0);
}
