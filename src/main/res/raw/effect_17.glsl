// Effect 17: colour splash, red kept.
void main() {
    vec3 c = cam(vCoord).rgb;
    float red = smoothstep(0.05, 0.25, c.r - max(c.g, c.b));
    gl_FragColor = vec4(mix(vec3(luma(c)), c, red), 1.0);
}
