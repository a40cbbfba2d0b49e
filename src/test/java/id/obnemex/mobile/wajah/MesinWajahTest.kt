/*
 * Checks MesinWajah's face detection and matching on faces drawn by gambarWajah, using
 * Robolectric's native graphics so that bitmaps hold real pixels. Features from one picture are
 * stored the way face data is saved, as DataWajah JSON, and read back before matching, so the test
 * covers that format too.
 */
package id.obnemex.mobile.wajah

import id.obnemex.mobile.gambarWajah

import android.graphics.Bitmap
import android.graphics.Color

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

    private fun wajahA() = gambarWajah(200f, 270f, 72f, 60f)
    private fun wajahB() = gambarWajah(250f, 230f, 110f, 110f)

    @Test fun ciriFotoCocokDenganDataDariFotoYangSamaDanTidakDenganFotoLain() = runBlocking {
        val ciriA = MesinWajah.deteksiFoto(wajahA()).ciri!!
        // One sample goes through Api.gson and bacaData, as saved face data would.
        val tersimpan = MesinWajah.bacaData(Api.gson.toJson(DataWajah(sampel = listOf(ciriA.toList()))))!!

        // The same drawing, detected again, must score above 0.95 against its stored sample.
        assertTrue(MesinWajah.cocokkan(MesinWajah.deteksiFoto(wajahA()).ciri!!, tersimpan) > 0.95f)
        val lain = MesinWajah.cocokkan(MesinWajah.deteksiFoto(wajahB()).ciri!!, tersimpan)
        assertTrue("skor $lain", lain < 0.6f)   // 0.60 = ambang terendah yang bisa dipilih (AmbangWajahKartu)
    }

    @Test fun gambarKosongTanpaWajah() = runBlocking {
        // A blank white 400×400 bitmap must give zero faces and no features.
        val kosong = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val hasil = MesinWajah.deteksiFoto(kosong)
        assertEquals(0, hasil.jumlahWajah)
        assertNull(hasil.ciri)
    }
}
