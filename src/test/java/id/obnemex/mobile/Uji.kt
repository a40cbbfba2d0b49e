package id.obnemex.mobile

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.Path
import android.graphics.Paint
import android.graphics.Color
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.compose.ui.platform.AndroidUiDispatcher
import java.io.File
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import id.obnemex.mobile.data.Api
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.rules.ExternalResource
import stubserver.StubServer

/**
 * The stub server, started fresh from its data file for each test. Before it starts, Compose's main
 * dispatcher is woken: it is one object for the whole run and, once it has posted its callback, posts
 * no other until that one runs. A test that ends while a reply is still landing on another thread leaves
 * it posted, Robolectric then clears the main looper, and every later test would wait on it forever.
 */
class ServerUji : ExternalResource() {
    lateinit var s: StubServer
    override fun before() {
        val ui = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        val panggilan = ui.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(ui) as Runnable
        Handler(Looper.getMainLooper()).post(panggilan)
        // Under the test rule the app's coroutines go on, after a reply, on the thread that fetched it
        // (UnconfinedTestDispatcher), not on the main thread as in the app; navigation there would be refused.
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() { override fun isMainThread() = true })
        s = StubServer.mulai(0)
    }
    override fun after() { s.stop(); ArchTaskExecutor.getInstance().setDelegate(null) }
}

/** Waits (calls run on real threads) until a node with [teks] shows. */
fun ComposeTestRule.tunggu(teks: String, substring: Boolean = false) =
    waitUntil(30_000) { onAllNodes(hasText(teks, substring)).fetchSemanticsNodes().isNotEmpty() }

/** Waits until [cocok] finds more than [i] nodes; the [i]th, scrolled to when it is in a scrollable. */
private fun ComposeTestRule.tungguNode(cocok: SemanticsMatcher, i: Int = 0): SemanticsNodeInteraction {
    waitUntil(30_000) { onAllNodes(cocok).fetchSemanticsNodes().size > i }
    return onAllNodes(cocok)[i].also { runCatching { it.performScrollTo() } }
}

/** Waits for the first node [cocok] finds, scrolls to it when it is in a scrollable and taps it. */
fun ComposeTestRule.tekan(cocok: SemanticsMatcher) { tungguNode(cocok).performClick() }

/** [tekan] on the first clickable node with [teks]. */
fun ComposeTestRule.tekan(teks: String, substring: Boolean = false) = tekan(hasText(teks, substring) and hasClickAction())

/** Waits for the [i]th text field [cocok] finds, scrolls to it when it can and sets its text to [teks]. */
fun ComposeTestRule.ketik(teks: String, cocok: SemanticsMatcher = hasSetTextAction(), i: Int = 0) {
    tungguNode(cocok, i).performTextReplacement(teks)
}

/** [ketik] into the text field labelled [label]. */
fun ComposeTestRule.isi(label: String, teks: String) = ketik(teks, hasText(label) and hasSetTextAction())

/** Taps the bottom-bar tab [label]. */
fun ComposeTestRule.tab(label: String) = tekan(hasText(label) and isSelectable())

/** Logs in on LayarMasuk as a user would: server address, username, password, then "Masuk". */
fun ComposeTestRule.masuk(server: ServerUji, nama: String, sandi: String, alamat: String = server.s.url()) {
    isi("Alamat server", alamat)
    isi("Nama pengguna", nama)
    isi("Kata sandi", sandi)
    tekan("Masuk")
}

/** Gallery's answer: the next GET_CONTENT request of [activity] gets [foto]. */
fun ComposeTestRule.jawabGaleri(activity: Activity, foto: Uri) = runOnIdle {
    val bayang = shadowOf(activity)
    val minta = generateSequence { bayang.nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
    bayang.receiveResult(minta.intent, Activity.RESULT_OK, Intent().setData(foto))
}

/** [bmp] as a PNG file in [activity]'s cache, to be picked from the "gallery". */
fun berkasGambar(activity: Activity, nama: String, bmp: Bitmap): Uri {
    val f = File(activity.cacheDir, "$nama.png")
    f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return Uri.fromFile(f)
}

/** JSON body of [isi]. */
fun json(vararg isi: Pair<String, Any?>) = Api.gson.toJson(isi.toMap()).toRequestBody("application/json".toMediaType())

/** A call straight to the stub server (as another device would), with an officer's [token]; the whole reply. */
fun StubServer.panggil(rute: String, isi: RequestBody?, token: String? = null): JsonObject {
    val b = Request.Builder().url(url() + "api/index.php?r=$rute")
    token?.let { b.header("X-Obnemex-Token", it) }
    if (isi != null) b.post(isi)
    return OkHttpClient().newCall(b.build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
}

/** An officer's session token from auth/masuk. */
fun StubServer.tokenPetugas(nama: String, sandi: String): String =
    panggil("auth/masuk", json("username" to nama, "password" to sandi))["data"].asJsonObject["token"].asString

/** Writes what [activity]'s window shows as target/<flavor>/<nama>.png (needs @GraphicsMode(NATIVE)). */
fun simpanLayar(activity: Activity, nama: String): File {
    val dekor = activity.window.decorView
    val gambar = Bitmap.createBitmap(dekor.width, dekor.height, Bitmap.Config.ARGB_8888)
    var hasil = -1
    PixelCopy.request(activity.window, gambar, { hasil = it }, Handler(Looper.getMainLooper()))
    shadowOf(Looper.getMainLooper()).idle()
    check(hasil == PixelCopy.SUCCESS) { "PixelCopy: $hasil" }
    return File(System.getProperty("target.dir", "target"), "$nama.png").also { f ->
        f.outputStream().use { gambar.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

// Wajah di tengah gambar 400×400 berlatar putih: oval kulit, alis, mata, hidung, mulut.
fun gambarWajah(lebar: Float, tinggi: Float, jarakMata: Float, lebarMulut: Float): Bitmap {
    val bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp).apply { drawColor(Color.WHITE) }
    val cat = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(224, 172, 105) }
    val atas = 200 - tinggi / 2
    fun y(v: Float) = atas + v * tinggi
    c.drawOval(RectF(200 - lebar / 2, atas, 200 + lebar / 2, atas + tinggi), cat)
    cat.color = Color.rgb(60, 40, 30)
    for (x in listOf(200 - jarakMata / 2, 200 + jarakMata / 2)) {
        c.drawRect(x - 18, y(0.27f), x + 18, y(0.30f), cat)
        c.drawOval(RectF(x - 14, y(0.41f), x + 14, y(0.47f)), cat)
    }
    c.drawPath(Path().apply { moveTo(200f, y(0.54f)); lineTo(188f, y(0.64f)); lineTo(212f, y(0.64f)); close() }, cat)
    cat.color = Color.rgb(170, 50, 60)
    c.drawOval(RectF(200 - lebarMulut / 2, y(0.74f), 200 + lebarMulut / 2, y(0.82f)), cat)
    return bmp
}
