package id.obnemex.mobile.ui

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import id.obnemex.mobile.data.Sesi

/**
 * Pratinjau HTML di dalam WebView; isi hanya dimuat ulang bila teks html berubah.
 */
@Composable
fun PratinjauHtml(
    html: String,
    modifier: Modifier = Modifier,
    js: Boolean = false,
) {
    Box(
        modifier = modifier.bayangan(18.dp, 14.dp).clip(RoundedCornerShape(18.dp)).background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    setBackgroundColor(android.graphics.Color.WHITE)
                    // The factory runs only once, so a later change to js does not reach an
                    // existing WebView.
                    settings.javaScriptEnabled = js
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                    settings.builtInZoomControls = true
                    settings.displayZoomControls = false
                    webViewClient = WebViewClient()
                    // An empty tag means nothing is loaded yet; an empty html string matches it
                    // and is never loaded.
                    tag = ""
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { wv ->
                if (wv.tag != html) {
                    // The tag holds the last loaded html, so recompositions with the same text
                    // skip reloading and keep the scroll and zoom state.
                    wv.tag = html
                    // Relative links and resources in the html resolve against Sesi.server.
                    wv.loadDataWithBaseURL(Sesi.server, html, "text/html", "UTF-8", null)
                }
            },
        )
    }
}

/** Cetak lewat layanan cetak Android. */
object Cetak {
    // WebView yang sedang dimuat untuk dicetak; dipegang di sini agar tidak dibuang sebelum selesai.
    private var wv: WebView? = null

    /** Muat [html] ke WebView, lalu serahkan ke PrintManager sebagai dokumen A4 berjudul [judul]. */
    fun html(ctx: Context, html: String, judul: String) {
        val w = WebView(ctx)
        w.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                val pm = ctx.getSystemService(Context.PRINT_SERVICE) as PrintManager
                pm.print(judul, view.createPrintDocumentAdapter(judul),
                    PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build())
                wv = null
            }
        }
        wv = w
        // Same base URL as the preview, so relative links and images resolve the same way.
        w.loadDataWithBaseURL(Sesi.server, html, "text/html", "UTF-8", null)
    }
}
