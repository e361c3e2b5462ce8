// Effect 11: vintage fade.
void main() {
    vec3 c = cam(vCoord).rgb;
    c = mix(vec3(luma(c)), c, 0.6) * vec3(0.9, 0.85, 0.7) + vec3(0.12, 0.1, 0.06);
    gl_FragColor = vec4(c, 1.0);
}
