// Effect 12: cross process.
void main() {
    vec3 c = cam(vCoord).rgb;
    gl_FragColor = vec4(smoothstep(0.1, 0.9, c.r), c.g * 1.1, c.b * 0.6 + 0.2, 1.0);
}
