// Effect 5: warm.
void main() {
    gl_FragColor = vec4(cam(vCoord).rgb * vec3(1.2, 1.05, 0.8), 1.0);
}
