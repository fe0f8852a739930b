/*
 * Text span that paints characters with a ShaderBrush sized by setSize.
 */
package text.span

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ShaderBrush

internal class BrushTextStyle(private val shaderBrush: ShaderBrush) : CharacterStyle(), UpdateAppearance {
    private var size: Size? = null

    fun setSize(size: Size?) {
        this.size = size
    }

    override fun updateDrawState(textPaint: TextPaint?) {
        val p = textPaint ?: return
        // Without a size no shader is created, and the paint keeps its current shader.
        val s = size ?: return
        p.shader = shaderBrush.createShader(s)
    }
}
