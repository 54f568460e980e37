#ifdef GL_ES
precision mediump float;
#endif
// the colour transform: r alpha multiplier, g red multiplier, b red offset
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main()
{
    vec4 texColor = texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(texColor.r * v_color.g + v_color.b, texColor.g, texColor.b, texColor.a * v_color.r);
}
