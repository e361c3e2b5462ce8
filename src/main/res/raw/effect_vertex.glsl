// The vertex shader that every effect shares: the full-view quad and its view coordinates.
uniform mat4 uMVPMatrix;
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
varying vec2 vCoord;

void main() {
    gl_Position = uMVPMatrix * aPosition;
    vCoord = aTextureCoord.xy;
}
