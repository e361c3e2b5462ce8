// Effect 16: solarize.
void main() {
    vec3 c = cam(vCoord).rgb;
    gl_FragColor = vec4(mix(c, 1.0 - c, step(0.5, c)), 1.0);
}
