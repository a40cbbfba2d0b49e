/*
 * Pins the text made by the app's formatting helpers: thousands with dots, month names, masked
 * NIKs, and three date styles with Indonesian month and day names. Relative-time inputs are built
 * from the current clock through lalu, so they hold on any day the test runs, in the JVM's default
 * time zone.
 */
package id.obnemex.mobile.ui

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class FormatTest {
    /**
     * lalu(n) formats the moment n seconds before now in the yyyy-MM-dd HH:mm:ss pattern that
     * tanggalJam's first case reads.
     */
    private fun lalu(detik: Int): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(System.currentTimeMillis() - detik * 1000L)

    @Test
    fun angkaMemakaiTitikRibuan() {
        assertEquals("0", angka(0))
        assertEquals("1.299", angka(1299))
        assertEquals("1.234.567", angka(1234567))
        // A negative number keeps its sign ahead of the grouped digits.
        assertEquals("-1.500", angka(-1500))
    }

    @Test
    fun namaBulanSatuSampaiDuaBelas() {
        assertEquals("Januari", namaBulan(1))
        assertEquals("Desember", namaBulan(12))
        // Values outside 1..12 give an empty string, not an exception.
        assertEquals("", namaBulan(0))
        assertEquals("", namaBulan(13))
    }

    @Test
    fun samarNikMenyisakanEmpatDigitDiTiapUjung() {
        // A 16-digit NIK keeps 4 digits at each end and hides the 8 between; 10 digits hide 2; at
        // 9 digits nothing is hidden.
        assertEquals("6208••••••••0002", samarNik("6208123456780002"))
        assertEquals("1234••5678", samarNik("1234005678"))
        assertEquals("123456789", samarNik("123456789"))
        assertEquals("-", samarNik(null))
    }

    @Test
    fun tanggalJamMembacaTigaPola() {
        // The time must survive: the date-only pattern is tried last.
        assertEquals("28 Mei 2026 · 09.41", tanggalJam("2026-05-28 09:41:00"))
        assertEquals("28 Mei 2026 · 00.00", tanggalJam("2026-05-28"))
        // The ISO string is built from a local time with the JVM's own offset, so reading it back
        // must give 07.05 again in any zone.
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-01-02 07:05:00")!!)
        assertEquals("2 Jan 2026 · 07.05", tanggalJam(iso))
        assertEquals("-", tanggalJam("kemarin"))
        assertEquals("-", tanggalJam(null))
        assertEquals("-", tanggalJam(" "))
    }

    @Test
    fun tanggalPanjangDenganNamaHari() {
        // 18 Mei 2026 is a Monday; the time part does not move the day, so 23:59:59 on the 17th is
        // still Sunday.
        assertEquals("Senin, 18 Mei 2026", tanggalPanjang("2026-05-18"))
        assertEquals("Minggu, 17 Mei 2026", tanggalPanjang("2026-05-17 23:59:59"))
        assertEquals("-", tanggalPanjang(""))
    }

    @Test
    fun waktuRelatifMenurutJarakWaktu() {
        assertEquals("-", waktuRelatif(null))
        assertEquals("-", waktuRelatif("bukan tanggal"))
        // 20 seconds is under one minute, so it reads Baru saja.
        assertEquals("Baru saja", waktuRelatif(lalu(20)))
        // Whole minutes, rounded down.
        assertEquals("2 menit lalu", waktuRelatif(lalu(150)))
        // 3000 seconds is exactly 50 minutes.
        assertEquals("50 menit lalu", waktuRelatif(lalu(3000)))
        // "Kemarin" is the previous calendar day: its first minute may be up to 48 hours ago.
        val kemarin = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        val teks = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(kemarin.time) + " 00:01:00"
        assertEquals("Kemarin 00.01", waktuRelatif(teks))
        // An older date shows day, short month and time, without the year.
        assertEquals("16 Jun 09.41", waktuRelatif("2024-06-16 09:41:00"))
        // A future time shows only the clock.
        val depan = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(System.currentTimeMillis() + 7_200_000L)
        // substring(11, 16) takes HH:mm from the formatted string, and the colon becomes a dot as
        // in the other outputs.
        assertEquals(depan.substring(11, 16).replace(':', '.') + " WIB", waktuRelatif(depan))
    }
}
