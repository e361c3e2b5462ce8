// Effect 19: hue rotation by 120 degrees in YIQ.
void main() {
    vec3 c = cam(vCoord).rgb;
    vec3 yiq = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312) * c;
    yiq.yz = mat2(-0.5, 0.866, -0.866, -0.5) * yiq.yz;
    gl_FragColor = vec4(mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703) * yiq, 1.0);
}
