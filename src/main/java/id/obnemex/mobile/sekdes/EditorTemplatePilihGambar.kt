/*
 * Reads the image at a content URI on the IO dispatcher, uploads it to template/gambar, and
 * inserts the returned URL through the editor's insertImage command.
 */
package id.obnemex.mobile.sekdes

import android.content.Context
import android.net.Uri
import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.ApiException
import id.obnemex.mobile.data.Unggah
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pilihGambar(editor: PengendaliEditor, ctx: Context, uri: Uri) {
    val (bytes, mime) = withContext(Dispatchers.IO) {
        val cr = ctx.contentResolver
        // A null stream yields an empty array, so files that cannot be opened and empty files both
        // fail at the check below.
        val b = cr.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)
        b to (cr.getType(uri) ?: "image/jpeg")
    }
    if (bytes.isEmpty()) throw ApiException("Gambar tidak dapat dibaca.")
    // Any other type, e.g. image/gif, gets a .jpg name while its real MIME is still sent.
    val ext = when (mime) { "image/png" -> "png"; "image/webp" -> "webp"; else -> "jpg" }
    val h: Unggah = Api.unggah("template/gambar", emptyMap(), "gambar", "gambar.$ext", bytes, mime,
        object : TypeToken<Unggah>() {}.type)
    editor.perintah("insertImage", h.url)            // sisipkan ke editor
}
