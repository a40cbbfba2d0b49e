// Stand-in for CameraX core (androidx.camera:camera-core is not served here): the members KameraWajah
// calls. A frame is an upright picture (rotationDegrees 0) that ProcessCameraProvider's stand-in
// reads from the app's files folder; the analyzer gets it as an RGBA_8888 android.media.Image.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.media.Image

import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

class CameraSelector private constructor(internal val depan: Boolean) {
    companion object {
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector(true)
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(false)
    }
}

abstract class UseCase internal constructor()

class Preview private constructor() : UseCase() {
    fun interface SurfaceProvider { fun tampilkan(bingkai: Bitmap) }

    @Volatile internal var penyedia: SurfaceProvider? = null
    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) { penyedia = surfaceProvider }

    class Builder { fun build() = Preview() }
}

class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer { fun analyze(image: ImageProxy) }

    @Volatile private var tujuan: Pair<Executor, Analyzer>? = null
    private val sibuk = AtomicBoolean(false)
    fun setAnalyzer(executor: Executor, analyzer: Analyzer) { tujuan = executor to analyzer }

    /** Keep only latest: while the analyzer still holds a frame, newer ones are dropped until it closes it. */
    internal fun kirim(bingkai: Bitmap) {
        val (pelaksana, penganalisis) = tujuan ?: return
        if (!sibuk.compareAndSet(false, true)) return
        val proxy = ImageProxy(bingkai) { sibuk.set(false) }
        try { pelaksana.execute { penganalisis.analyze(proxy) } } catch (e: RejectedExecutionException) { proxy.close() }
    }

    class Builder {
        /** Only STRATEGY_KEEP_ONLY_LATEST exists here, and it is what the stand-in always does. */
        fun setBackpressureStrategy(strategy: Int) = apply { }
        fun build() = ImageAnalysis()
    }

    companion object { const val STRATEGY_KEEP_ONLY_LATEST = 0 }
}

class ImageInfo internal constructor(val rotationDegrees: Int)

class ImageProxy internal constructor(private val bingkai: Bitmap, private val selesai: () -> Unit) {
    private val ditutup = AtomicBoolean(false)
    val image: Image? = GambarRgba(bingkai)
    val imageInfo = ImageInfo(0)
    val width: Int get() = bingkai.width
    val height: Int get() = bingkai.height
    fun toBitmap(): Bitmap = bingkai.copy(Bitmap.Config.ARGB_8888, false)
    /** Frees the analyzer for the next frame. */
    fun close() { if (ditutup.compareAndSet(false, true)) { image?.close(); selesai() } }
}

/** Satu bidang RGBA_8888 berisi piksel bingkai. */
private class GambarRgba(bmp: Bitmap) : Image() {
    private val lebar = bmp.width
    private val tinggi = bmp.height
    private val waktu = System.nanoTime()
    private val bidang: Array<Plane>

    init {
        val px = IntArray(lebar * tinggi).also { bmp.getPixels(it, 0, lebar, 0, 0, lebar, tinggi) }
        val isi = ByteBuffer.allocateDirect(px.size * 4)
        for (c in px) isi.put((c shr 16).toByte()).put((c shr 8).toByte()).put(c.toByte()).put((c ushr 24).toByte())
        isi.rewind()
        bidang = arrayOf(object : Plane() {
            override fun getRowStride() = lebar * 4
            override fun getPixelStride() = 4
            override fun getBuffer(): ByteBuffer = isi
        })
    }

    override fun getFormat() = PixelFormat.RGBA_8888
    override fun getWidth() = lebar
    override fun getHeight() = tinggi
    override fun getTimestamp() = waktu
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes() = bidang
    override fun close() { mIsImageValid = false }
}
