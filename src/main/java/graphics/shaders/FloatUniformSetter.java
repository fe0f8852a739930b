/*
 * Static pass-through that sets a single named float uniform on an Android RuntimeShader.
 */
package graphics.shaders;

import android.graphics.RuntimeShader;

public abstract class FloatUniformSetter {
    public static void setFloatUniform(RuntimeShader shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
