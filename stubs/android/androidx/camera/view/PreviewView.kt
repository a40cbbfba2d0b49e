// Stand-in for CameraX's PreviewView (androidx.camera:camera-view is not served here): shows each
// frame of the Preview it serves in an ImageView.
package androidx.camera.view

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.core.Preview

class PreviewView(context: Context) : FrameLayout(context) {
    enum class ScaleType { FILL_CENTER }
    /** Kept as set; the stand-in draws every mode into the same ImageView. */
    enum class ImplementationMode { COMPATIBLE }

    private val gambar = ImageView(context).also {
        it.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    var scaleType = ScaleType.FILL_CENTER
        set(v) { field = v; gambar.scaleType = when (v) { ScaleType.FILL_CENTER -> ImageView.ScaleType.CENTER_CROP } }
    var implementationMode = ImplementationMode.COMPATIBLE

    val surfaceProvider = Preview.SurfaceProvider { bingkai -> post { gambar.setImageBitmap(bingkai) } }
}
