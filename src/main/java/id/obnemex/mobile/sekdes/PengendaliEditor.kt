package id.obnemex.mobile.sekdes

import android.webkit.WebView
import com.google.gson.Gson

/**
 * Jembatan kontrol ke WebView editor. Semua teks dikirim
 * sebagai string JSON (literal JS aman).
 */
class PengendaliEditor {
    var web: WebView? = null

    private val gson = Gson()

    /**
     * Gson escapes quotes, backslashes and newlines, so the text stays one JS string literal; null
     * becomes the bare JS null, not the string "null".
     */
    private fun str(s: String?): String = if (s == null) "null" else gson.toJson(s)

    /** Perintah formatting: cmd(jenis, nilai). Nilai boleh null. */
    fun perintah(cmd: String, nilai: String? = null) {
        web?.evaluateJavascript("cmd(${str(cmd)}, ${str(nilai)});", null)
    }

    /** Muat HTML isi ke editor. */
    fun setel(html: String) {
        web?.evaluateJavascript("setel(${str(html)});", null)
    }

    /** Ambil innerHTML editor (hasil JS berupa string JSON yang didekode; "" bila gagal). */
    fun ambil(hasil: (String) -> Unit) {
        // With no WebView the callback still runs, with an empty string.
        val w = web ?: return hasil("")
        w.evaluateJavascript("document.getElementById('ed').innerHTML") { raw ->
            val html = try { gson.fromJson(raw, String::class.java) } catch (e: Throwable) { null }
            hasil(html ?: "")
        }
    }
}
