// Effect 20: vignette.
void main() {
    gl_FragColor = vec4(cam(vCoord).rgb * smoothstep(0.75, 0.25, distance(vCoord, vec2(0.5))), 1.0);
}
