/*
 * Formats numbers, timestamps, greetings and masked NIK values as Indonesian display text.
 * Timestamp strings are parsed by urai, and the public date functions return "-" when parsing
 * fails. Month and weekday names come from fixed lists indexed by Calendar fields.
 */
package id.obnemex.mobile.ui

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Indonesian locale shared by every date and number formatter in this file.
 */
private val ID = Locale("id", "ID")

private val BULAN = listOf(
    "Januari", "Februari", "Maret", "April", "Mei", "Juni",
    "Juli", "Agustus", "September", "Oktober", "November", "Desember",
)
private val BULAN_PENDEK = listOf(
    "Jan", "Feb", "Mar", "Apr", "Mei", "Jun",
    "Jul", "Agu", "Sep", "Okt", "Nov", "Des",
)
private val HARI = listOf(
    "Minggu", "Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu",
)

/**
 * Takes a 1-based month, so 1 gives "Januari"; 0 or 13 gives an empty string.
 */
fun namaBulan(n: Int): String = BULAN.getOrElse(n - 1) { "" }

/** Pemisah ribuan titik, mis. 1299 -> "1.299". */
fun angka(n: Int): String =
    "%,d".format(ID, n).replace(',', '.')

private fun urai(teks: String?): Date? {
    if (teks.isNullOrBlank()) return null
    // Patterns are tried in order and the first successful parse wins. "2026-05-18" fails the
    // first two patterns and parses with the date-only one.
    for (pola in listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd")) {
        try {
            return SimpleDateFormat(pola, ID).parse(teks)
        } catch (_: Throwable) {
        }
    }
    return null
}

/** "2 menit lalu" / "Hari ini 09.41" / "Kemarin 14.20" / "16 Jun 09.41". */
fun waktuRelatif(teks: String?): String {
    val d = urai(teks) ?: return "-"
    // Elapsed seconds since the timestamp; a negative value means the time is in the future.
    val detik = (System.currentTimeMillis() - d.time) / 1000
    val jam = SimpleDateFormat("HH.mm", ID).format(d)
    val c = Calendar.getInstance().apply { time = d }
    val kini = Calendar.getInstance()
    val kemarin = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
    return when {
        // Future timestamps show only the clock time with a WIB suffix.
        detik < 0 -> "$jam WIB"
        detik < 60 -> "Baru saja"
        // Integer division, so 150 seconds gives "2 menit lalu".
        detik < 3600 -> "${detik / 60} menit lalu"
        c.sameHari(kini) -> "Hari ini $jam"
        c.sameHari(kemarin) -> "Kemarin $jam"
        else -> "${c.get(Calendar.DAY_OF_MONTH)} ${BULAN_PENDEK[c.get(Calendar.MONTH)]} $jam"
    }
}

/**
 * Matches on both year and day of year, so the same date in different years is not counted as the
 * same day.
 */
private fun Calendar.sameHari(b: Calendar): Boolean =
    get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
        get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

/** "Senin, 18 Mei 2026" (tanpa argumen: hari ini). */
fun tanggalPanjang(teks: String? = null): String {
    // A null argument means now; a blank or unparseable string gives "-".
    val d = if (teks == null) Date() else urai(teks) ?: return "-"
    val c = Calendar.getInstance().apply { time = d }
    // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 makes 1 map to "Minggu".
    val hari = HARI[c.get(Calendar.DAY_OF_WEEK) - 1]
    return "$hari, ${c.get(Calendar.DAY_OF_MONTH)} ${BULAN[c.get(Calendar.MONTH)]} ${c.get(Calendar.YEAR)}"
}

/** "28 Mei 2026 · 09.41" */
fun tanggalJam(teks: String?): String {
    val d = urai(teks) ?: return "-"
    val c = Calendar.getInstance().apply { time = d }
    val jam = SimpleDateFormat("HH.mm", ID).format(d)
    return "${c.get(Calendar.DAY_OF_MONTH)} ${BULAN_PENDEK[c.get(Calendar.MONTH)]} ${c.get(Calendar.YEAR)} · $jam"
}

/** Salam ("Selamat pagi" dst.) berdasarkan jam perangkat. */
fun salam(): String {
    val jam = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    return when (jam) {
        in 4..10 -> "Selamat pagi"
        in 11..14 -> "Selamat siang"
        in 15..17 -> "Selamat sore"
        else -> "Selamat malam"
    }
}

/** NIK disamarkan agar aman ditampilkan: 6208••••••••0002. */
fun samarNik(nik: String?): String {
    // Null gives "-", and a value under 10 characters is returned unmasked.
    if (nik == null || nik.length < 10) return nik ?: "-"
    val awal = nik.take(4)
    val akhir = nik.takeLast(4)
    // A 16-character NIK keeps its first and last four characters, with eight dots in between.
    return awal + "•".repeat(nik.length - 8) + akhir
}
