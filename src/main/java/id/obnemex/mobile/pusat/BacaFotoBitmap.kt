package id.obnemex.mobile.pusat

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Baca foto terpilih jadi Bitmap, di latar belakang. */
suspend fun bacaFotoBitmap(ctx: Context, uri: Uri): Bitmap? =
    withContext(Dispatchers.IO) { bacaBitmap(ctx, uri) }
