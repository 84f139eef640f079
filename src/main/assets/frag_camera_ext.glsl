#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sCameraExternal;
uniform vec4 uColor;
varying vec2 vTextureCoord;

void main() {
    gl_FragColor = texture2D(sCameraExternal, vTextureCoord) * uColor;
}
