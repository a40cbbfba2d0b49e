/*
 * Shows a live camera preview inside an oval face frame and runs on-device face detection on each
 * analysed frame, reporting every result to the caller. Until the CAMERA permission is granted,
 * the composable shows a request screen instead of the camera. Once it is granted, an effect tied
 * to the lifecycle owner fetches the camera provider asynchronously, binds a preview and an
 * image-analysis use case, and unbinds them on disposal. Frames are analysed on one background
 * thread. Each frame is optionally turned into an upright Bitmap, passed to MesinWajah's detector
 * and closed when detection finishes. A Canvas overlay shades everything outside the oval and
 * strokes its border in an animated colour.
 */
package id.obnemex.mobile.wajah

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.mlkit.vision.common.InputImage
import id.obnemex.mobile.ui.Kosong
import id.obnemex.mobile.ui.TombolUtama
import id.obnemex.mobile.ui.Warna
import java.util.concurrent.Executors

/** Memutar Bitmap sebesar [derajat]. */
fun Bitmap.putar(derajat: Int): Bitmap {
    // Zero degrees returns the same instance without copying, so callers cannot rely on getting a
    // new bitmap.
    if (derajat == 0) return this
    val m = Matrix().apply { postRotate(derajat.toFloat()) }
    // For 90 or 270 degrees the matrix swaps the dimensions, so a 640x480 frame becomes 480x640;
    // the true flag filters the resampled pixels.
    return Bitmap.createBitmap(this, 0, 0, width, height, m, true)
}

/**
 * Kamera wajah (depan bila ada) dengan bingkai oval + deteksi wajah langsung
 * di perangkat. Melaporkan tiap frame lewat [onDeteksi]. Bila [butuhFoto] bernilai
 * true, sekaligus menyertakan foto wajah (Bitmap).
 *
 * @param warnaBingkai warna oval penanda.
 * @param butuhFoto cek setiap frame apakah foto perlu diambil saat itu juga.
 */
@Composable
fun KameraWajah(
    modifier: Modifier = Modifier,
    warnaBingkai: Color = Color.White,
    butuhFoto: () -> Boolean = { false },
    onDeteksi: (Deteksi) -> Unit,
) {
    val ctx = LocalContext.current
    val pemilik = LocalLifecycleOwner.current
    // The permission is read synchronously on first composition, so an already granted permission
    // skips the request screen entirely.
    var izin by remember { mutableStateOf(ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) }
    val minta = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { izin = it }
    // This asks automatically only once; after a denial, the button below lets the user ask again.
    LaunchedEffect(Unit) { if (!izin) minta.launch(Manifest.permission.CAMERA) }

    if (!izin) {
        Box(modifier.background(Warna.malam), contentAlignment = Alignment.Center) {
            Kosong(Icons.Rounded.CameraAlt, "Izin kamera dibutuhkan",
                "Kamera dipakai untuk verifikasi wajah dan tidak menyimpan video.") {
                TombolUtama("Izinkan kamera", onClick = { minta.launch(Manifest.permission.CAMERA) })
            }
        }
        // Because of this early return, none of the camera effects below are registered without
        // permission; when izin becomes true, recomposition runs them.
        return
    }

    // The analyzer lambda lives as long as the binding, so it reads the latest callback and
    // butuhFoto through these states rather than capturing stale ones.
    val callback by rememberUpdatedState(onDeteksi)
    val perluFoto by rememberUpdatedState(butuhFoto)
    // A single thread serialises frame analysis; it is shut down when the composable leaves
    // composition.
    val pelaksana = remember { Executors.newSingleThreadExecutor() }
    var galatKamera by remember { mutableStateOf<String?>(null) }
    val warna by animateColorAsState(warnaBingkai, label = "bingkai")
    val pratinjau = remember {
        PreviewView(ctx).apply {
            scaleType = PreviewView.ScaleType.FILL_CENTER
            implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        }
    }

    DisposableEffect(pemilik) {
        val penyediaFuture = ProcessCameraProvider.getInstance(ctx)
        var penyedia: ProcessCameraProvider? = null
        // Set on disposal so that a provider arriving late does not bind the camera to a screen
        // that is already gone.
        var dilepas = false
        // The listener runs on the main executor because CameraX requires bindToLifecycle to be
        // called on the main thread.
        penyediaFuture.addListener({
            if (dilepas) return@addListener
            try {
                val p = penyediaFuture.get()
                penyedia = p
                // Falls back to the back camera on devices without a front one.
                val pilih = if (p.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)) CameraSelector.DEFAULT_FRONT_CAMERA
                            else CameraSelector.DEFAULT_BACK_CAMERA
                val preview = Preview.Builder().build().also { it.setSurfaceProvider(pratinjau.surfaceProvider) }
                // Keep-only-latest drops frames that arrive while one is still being analysed, so
                // detection always works on the newest image.
                val analisis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                analisis.setAnalyzer(pelaksana) { proxy ->
                    val media = proxy.image
                    // CameraX delivers no further frames until the current proxy is closed, so a
                    // frame with no backing image must be closed here.
                    if (media == null) { proxy.close(); return@setAnalyzer }
                    val rot = proxy.imageInfo.rotationDegrees
                    // The costly conversion runs only on frames where the caller asks for a photo;
                    // if conversion fails, the bitmap is null and detection still proceeds.
                    val bitmap: Bitmap? = if (perluFoto()) {
                        runCatching { proxy.toBitmap().putar(rot) }.getOrNull()
                    } else null
                    // The size is reported in upright orientation: at 90 degrees a 640x480 buffer
                    // gives lebar 480 and tinggi 640, matching the rotated coordinates the
                    // detector returns.
                    val lebar = if (rot % 180 == 0) proxy.width else proxy.height
                    val tinggi = if (rot % 180 == 0) proxy.height else proxy.width
                    // The largest face by box area becomes the main face. With no faces, utama and
                    // the features are null and the callback still fires with a count of zero. The
                    // proxy is closed on completion, whether detection succeeds or fails.
                    MesinWajah.detektorKamera.process(InputImage.fromMediaImage(media, rot))
                        .addOnSuccessListener { daftar ->
                            val utama = daftar.maxByOrNull { it.boundingBox.width() * it.boundingBox.height() }
                            val fs = utama?.let { MesinWajah.ciri(it) }
                            callback(Deteksi(utama, daftar.size, lebar, tinggi, fs, bitmap))
                        }
                        .addOnCompleteListener { proxy.close() }
                }
                // Unbinding first clears use cases left from an earlier binding before the new
                // ones are attached.
                p.unbindAll()
                p.bindToLifecycle(pemilik, pilih, preview, analisis)
            } catch (e: Exception) {
                // Any failure getting the provider or binding the camera is shown as text over the
                // preview.
                galatKamera = e.message ?: "Kamera tidak dapat dibuka."
            }
        }, ContextCompat.getMainExecutor(ctx))
        // penyedia stays null if disposal happens before the listener runs; the listener then binds
        // nothing.
        onDispose { dilepas = true; runCatching { penyedia?.unbindAll() } }
    }
    // Keyed on Unit, so the executor lasts for the composable's whole lifetime, independent of
    // changes to the lifecycle owner.
    DisposableEffect(Unit) { onDispose { pelaksana.shutdown() } }

    Box(modifier.background(Warna.malam), contentAlignment = Alignment.TopStart) {
        AndroidView({ pratinjau }, Modifier.fillMaxSize())
        // Ruang tengah kamera sebagai cutout oval + batas warna.
        Canvas(Modifier.fillMaxSize()) {
            // On a 1080x1920 canvas, w is 712.8 and h is 926.6, below the cap of 1574.4. Left is
            // 183.6 and top is 451.5, so the oval sits slightly above centre.
            val w = size.width * 0.66f
            val h = (w * 1.30f).coerceAtMost(size.height * 0.82f)
            val kiri = (size.width - w) / 2
            val atas = (size.height - h) / 2.2f
            val oval = Path().apply { addOval(Rect(Offset(kiri, atas), Size(w, h))) }
            // The Difference clip paints the shade only outside the oval, leaving the face area
            // unobscured.
            clipPath(oval, ClipOp.Difference) { drawRect(Color(0xAA0B1B4D)) }
            drawOval(color = warna, topLeft = Offset(kiri, atas), size = Size(w, h), style = Stroke(width = 5.dp.toPx()))
        }
        // The error text is drawn last, so it appears above both the preview and the shade.
        galatKamera?.let { Text(it, Modifier.align(Alignment.Center).padding(24.dp), color = Color.White, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium) }
    }
}
