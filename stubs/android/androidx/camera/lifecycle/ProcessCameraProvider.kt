// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle is not served here).
// The device has one camera, the front one, while the picture file <filesDir>/kamera.png exists (any
// format BitmapFactory reads; put it there with adb push or from a test). While bound and the owner
// is at least STARTED, the file is read every 100 ms and each read is one frame for the bound Preview
// and ImageAnalysis, so a changed file shows on the next frame. An owner that is destroyed unbinds.
package androidx.camera.lifecycle

import android.content.Context
import android.graphics.BitmapFactory
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor(private val ctx: Context) {
    private val berkas = File(ctx.filesDir, "kamera.png")
    private val terikat = ArrayList<Pair<LifecycleOwner, UseCase>>()
    private var jadwal: ScheduledFuture<*>? = null

    fun hasCamera(cameraSelector: CameraSelector) = cameraSelector.depan && berkas.exists()

    @Synchronized fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase) {
        require(hasCamera(cameraSelector)) { "Kamera tidak ditemukan (${berkas.path} belum ada)." }
        for (u in useCases) terikat += lifecycleOwner to u
        if (jadwal == null) jadwal = jam.scheduleWithFixedDelay(::bingkai, 0, 100, TimeUnit.MILLISECONDS)
    }

    @Synchronized fun unbindAll() {
        terikat.clear()
        jadwal?.cancel(false); jadwal = null
    }

    private fun bingkai() {
        val aktif = synchronized(this) {
            terikat.removeAll { it.first.lifecycle.currentState == Lifecycle.State.DESTROYED }
            if (terikat.isEmpty()) unbindAll()
            terikat.filter { it.first.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) }.map { it.second }
        }
        if (aktif.isEmpty()) return
        val bmp = runCatching { berkas.inputStream().use(BitmapFactory::decodeStream) }.getOrNull() ?: return
        for (u in aktif) when (u) {
            is Preview -> u.penyedia?.tampilkan(bmp)
            is ImageAnalysis -> u.kirim(bmp)
        }
    }

    /** Penyedia sudah siap saat diminta. */
    private class Siap<T>(private val nilai: T) : ListenableFuture<T> {
        override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        override fun cancel(mayInterruptIfRunning: Boolean) = false
        override fun isCancelled() = false
        override fun isDone() = true
        override fun get() = nilai
        override fun get(timeout: Long, unit: TimeUnit) = nilai
    }

    companion object {
        private var satu: ProcessCameraProvider? = null
        private val jam = Executors.newSingleThreadScheduledExecutor { Thread(it, "kamera").apply { isDaemon = true } }

        // One per application: a new application (as in each Robolectric test) gets its own files folder.
        @JvmStatic @Synchronized fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            Siap(satu?.takeIf { it.ctx === (context.applicationContext ?: context) }
                ?: ProcessCameraProvider(context.applicationContext ?: context).also { satu = it })
    }
}
