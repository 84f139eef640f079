precision mediump float;
uniform sampler2D sTextureY;
uniform sampler2D sTextureVU;
varying vec2 vTextureCoord;

// NV21 to RGB, BT.601 video range.
void main() {
    float y = 1.164 * (texture2D(sTextureY, vTextureCoord).r - 0.0625);
    vec4 vu = texture2D(sTextureVU, vTextureCoord);
    float v = vu.r - 0.5;
    float u = vu.a - 0.5;
    gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);
}
