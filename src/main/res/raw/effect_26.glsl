// Effect 26: twirl.
void main() {
    vec2 d = vCoord - 0.5;
    float a = 6.0 * max(0.0, 0.5 - length(d));
    gl_FragColor = cam(0.5 + mat2(cos(a), sin(a), -sin(a), cos(a)) * d);
}
