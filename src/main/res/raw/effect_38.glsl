// Effect 38: crosshatch.
void main() {
    float l = luma(cam(vCoord).rgb);
    vec2 f = gl_FragCoord.xy;
    float ink = 0.0;
    if (l < 0.8 && mod(f.x + f.y, 10.0) < 1.5) ink = 1.0;
    if (l < 0.6 && mod(f.x - f.y, 10.0) < 1.5) ink = 1.0;
    if (l < 0.4 && mod(f.x + f.y - 5.0, 10.0) < 1.5) ink = 1.0;
    if (l < 0.2 && mod(f.x - f.y - 5.0, 10.0) < 1.5) ink = 1.0;
    gl_FragColor = vec4(vec3(1.0 - ink), 1.0);
}
