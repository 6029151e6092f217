varying LOWP vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 dir;
uniform float radius;
uniform float resolution;

// 9-tap gaussian blur along dir; run once with (1,0) and once with (0,1).
void main() {
    vec2 off = dir * radius / resolution;
    vec4 sum = texture2D(u_texture, v_texCoords - 4.0 * off) * 0.0162162162;
    sum += texture2D(u_texture, v_texCoords - 3.0 * off) * 0.0540540541;
    sum += texture2D(u_texture, v_texCoords - 2.0 * off) * 0.1216216216;
    sum += texture2D(u_texture, v_texCoords - 1.0 * off) * 0.1945945946;
    sum += texture2D(u_texture, v_texCoords) * 0.2270270270;
    sum += texture2D(u_texture, v_texCoords + 1.0 * off) * 0.1945945946;
    sum += texture2D(u_texture, v_texCoords + 2.0 * off) * 0.1216216216;
    sum += texture2D(u_texture, v_texCoords + 3.0 * off) * 0.0540540541;
    sum += texture2D(u_texture, v_texCoords + 4.0 * off) * 0.0162162162;
    gl_FragColor = v_color * vec4(sum.rgb, 1.0);
}
