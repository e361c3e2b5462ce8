// Effect 14: thermal.
void main() {
    float l = luma(cam(vCoord).rgb);
    vec3 c = mix(vec3(0.0, 0.0, 1.0), vec3(0.0, 1.0, 0.0), smoothstep(0.0, 0.5, l));
    c = mix(c, vec3(1.0, 0.0, 0.0), smoothstep(0.5, 1.0, l));
    gl_FragColor = vec4(c, 1.0);
}
