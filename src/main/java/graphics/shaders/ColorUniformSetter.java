/*
 * Static pass-through that sets a named color uniform on an Android RuntimeShader, taking the
 * color as a packed int.
 */
package graphics.shaders;

import android.graphics.RuntimeShader;

public abstract class ColorUniformSetter {
    public static void setColorUniform(RuntimeShader shader, String uniformName, int color) {
        shader.setColorUniform(uniformName, color);
    }

}
