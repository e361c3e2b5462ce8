// Effect 1: grayscale.
void main() {
    vec3 c = cam(vCoord).rgb;
    gl_FragColor = vec4(vec3(luma(c)), 1.0);
}
