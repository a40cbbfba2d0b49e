package id.obnemex.mobile.wajah

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import id.obnemex.mobile.data.Api

import kotlinx.coroutines.runBlocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MesinWajahTest {
    // Wajah di tengah gambar 400×400 berlatar putih: oval kulit, alis, mata, hidung, mulut.
    private fun wajah(lebar: Float, tinggi: Float, jarakMata: Float, lebarMulut: Float): Bitmap {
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

    private fun wajahA() = wajah(200f, 270f, 72f, 60f)
    private fun wajahB() = wajah(250f, 230f, 110f, 110f)

    @Test fun ciriFotoCocokDenganDataDariFotoYangSamaDanTidakDenganFotoLain() = runBlocking {
        val ciriA = MesinWajah.deteksiFoto(wajahA()).ciri!!
        val tersimpan = MesinWajah.bacaData(Api.gson.toJson(DataWajah(sampel = listOf(ciriA.toList()))))!!

        assertTrue(MesinWajah.cocokkan(MesinWajah.deteksiFoto(wajahA()).ciri!!, tersimpan) > 0.95f)
        val lain = MesinWajah.cocokkan(MesinWajah.deteksiFoto(wajahB()).ciri!!, tersimpan)
        assertTrue("skor $lain", lain < 0.6f)   // 0.60 = ambang terendah yang bisa dipilih (AmbangWajahKartu)
    }

    @Test fun gambarKosongTanpaWajah() = runBlocking {
        val kosong = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val hasil = MesinWajah.deteksiFoto(kosong)
        assertEquals(0, hasil.jumlahWajah)
        assertNull(hasil.ciri)
    }
}
