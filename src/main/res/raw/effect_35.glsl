// Effect 35: sharpen.
void main() {
    vec3 c = 5.0 * cam(vCoord).rgb - cam(vCoord + vec2(px.x, 0.0)).rgb - cam(vCoord - vec2(px.x, 0.0)).rgb
        - cam(vCoord + vec2(0.0, px.y)).rgb - cam(vCoord - vec2(0.0, px.y)).rgb;
    gl_FragColor = vec4(c, 1.0);
}
