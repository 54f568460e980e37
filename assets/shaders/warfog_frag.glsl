#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_isoPos;
uniform sampler2D u_texture;
// the hero's iso position
uniform vec2 u_heroPos;

void main()
{
    vec4 texColor = texture2D(u_texture, v_texCoords);
    // STANDARD code (blue 1): the default shader
    if (v_color.b > 0.5) {
        gl_FragColor = v_color * texColor;
        return;
    }
    // a tile step is 64 iso units across and 32 up, so this is the squared distance in tiles
    vec2 d = (v_isoPos - u_heroPos) / vec2(64.0, 32.0);
    float tileDist2 = dot(d, d) * 0.5;
    if (tileDist2 < 64.0)
        gl_FragColor = texColor;
    else
        gl_FragColor = vec4(texColor.rgb * v_color.r, texColor.a * v_color.g);
}
