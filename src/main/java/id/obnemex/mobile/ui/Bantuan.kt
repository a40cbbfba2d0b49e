package id.obnemex.mobile.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FamilyRestroom
import androidx.compose.material.icons.rounded.HealthAndSafety
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material.icons.rounded.School
import androidx.compose.material.icons.rounded.ShoppingBasket
import androidx.compose.material.icons.rounded.VolunteerActivism
import androidx.compose.ui.graphics.vector.ImageVector
import id.obnemex.mobile.data.JenisBantuan

/** Program bantuan sosial yang dikenal: kode (seperti dikirim server) dan label tampilannya. */
val JENIS_BANTUAN = listOf(
    JenisBantuan("pkh", "PKH"),
    JenisBantuan("bpnt", "BPNT / Sembako"),
    JenisBantuan("blt", "BLT Dana Desa"),
    JenisBantuan("pbi", "PBI JKN"),
    JenisBantuan("pip", "PIP"),
)

/** Arti desil 1..10 (indeks 0 = desil 1), dari yang termiskin. */
val KETERANGAN_DESIL = listOf(
    "Sangat miskin", "Miskin", "Hampir miskin", "Rentan miskin", "Menengah bawah",
    "Menengah", "Menengah", "Menengah atas", "Mampu", "Sangat mampu",
)

/** Label program untuk [kode]; kode yang tak dikenal tampil apa adanya. */
fun labelBantuan(kode: String): String = JENIS_BANTUAN.find { it.kode == kode }?.label ?: kode

/** Ikon program bantuan; kode lain memakai ikon bantuan umum. */
fun ikonBantuan(kode: String): ImageVector = when (kode) {
    "pkh" -> Icons.Rounded.FamilyRestroom
    "bpnt" -> Icons.Rounded.ShoppingBasket
    "blt" -> Icons.Rounded.Payments
    "pbi" -> Icons.Rounded.HealthAndSafety
    "pip" -> Icons.Rounded.School
    else -> Icons.Rounded.VolunteerActivism
}
