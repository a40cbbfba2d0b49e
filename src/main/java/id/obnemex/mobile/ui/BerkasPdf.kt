package id.obnemex.mobile.ui

import android.content.Context
import android.os.Environment
import id.obnemex.mobile.data.Api
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Unduh & simpan berkas PDF dari server. */
object BerkasPdf {
    /**
     * Unduh PDF laporan [bulan]/[tahun] lalu simpan ke Download/OBNEMEX. Bila folder itu tidak bisa
     * ditulis, berkas disimpan di cache aplikasi dan diDownload bernilai false.
     */
    suspend fun unduhLaporan(ctx: Context, bulan: Int, tahun: Int): HasilPdf {
        val isi = Api.unduh("laporan/pdf", "bulan" to bulan, "tahun" to tahun)
        val nama = "Laporan-${namaBulan(bulan)}-$tahun.pdf"
        return withContext(Dispatchers.IO) {
            runCatching {
                val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "OBNEMEX")
                folder.mkdirs()
                HasilPdf(File(folder, nama).apply { writeBytes(isi) }, true)
            }.getOrElse { HasilPdf(File(ctx.cacheDir, nama).apply { writeBytes(isi) }, false) }
        }
    }
}

/** Unduh PDF laporan, lalu beri tahu lewat [pesan] di mana berkasnya. */
suspend fun unduhPdf(ctx: Context, pesan: (String) -> Unit, bulan: Int, tahun: Int): HasilPdf =
    BerkasPdf.unduhLaporan(ctx, bulan, tahun).also {
        pesan(if (it.diDownload) "PDF tersimpan di Download/OBNEMEX" else "PDF laporan siap")
    }
