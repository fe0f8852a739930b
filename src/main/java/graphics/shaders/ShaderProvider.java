/*
 * Contract for objects that build an Android Shader on request, with a boolean flag named realtime
 * passed to each call.
 */
package graphics.shaders;

import android.graphics.Shader;

public interface ShaderProvider {
    Shader createShader(boolean realtime);

}
