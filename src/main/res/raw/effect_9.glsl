// Effect 9: saturation boost.
void main() {
    vec3 c = cam(vCoord).rgb;
    gl_FragColor = vec4(mix(vec3(luma(c)), c, 2.0), 1.0);
}
