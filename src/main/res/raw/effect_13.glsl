// Effect 13: duotone.
void main() {
    gl_FragColor = vec4(mix(vec3(0.1, 0.1, 0.45), vec3(1.0, 0.8, 0.3), luma(cam(vCoord).rgb)), 1.0);
}
