/*
 * Maps the build's role string to the title, icon and description shown on screen. Each property
 * re-reads the role on access, and any unlisted role falls back to the defaults.
 */
package id.obnemex.mobile.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AdminPanelSettings
import androidx.compose.material.icons.rounded.Badge
import androidx.compose.material.icons.rounded.Create
import androidx.compose.material.icons.rounded.Storefront
import androidx.compose.material.icons.rounded.Timeline
import androidx.compose.ui.graphics.vector.ImageVector
import id.obnemex.mobile.BuildConfig

/**
 * Profil peran untuk build ini: judul, ikon, dan keterangan yang ditampilkan.
 */
object Peran {
    /**
     * The build flavor's role (BuildConfig.PERAN): "kios" or "petugas".
     */
    private val role: String get() = BuildConfig.PERAN

    /**
     * "sekdes" and "admin" share one title; any other unlisted value, "petugas" included, gives
     * "Petugas Desa".
     */
    val judul: String get() = when (role) { "kios" -> "Kios Layanan Mandiri"; "admin_pusat" -> "Admin Kabupaten"; "sekdes", "admin" -> "Sekretaris Desa"; "kades" -> "Kepala Desa"; else -> "Petugas Desa" }
    /**
     * Groups roles the same way as judul, so each title appears with its matching icon.
     */
    val ikon: ImageVector get() = when (role) { "kios" -> Icons.Rounded.Storefront; "admin_pusat" -> Icons.Rounded.AdminPanelSettings; "kades" -> Icons.Rounded.Timeline; "sekdes", "admin" -> Icons.Rounded.Create; else -> Icons.Rounded.Badge }
    /**
     * Only "kios" gets its own description; every other role shares the general one.
     */
    val keterangan: String
        get() = if (role == "kios")
            "Cetak surat & cek bantuan sosial secara mandiri"
        else
            "Satu aplikasi untuk sekretaris desa, kepala desa, dan admin kabupaten. Menu menyesuaikan akun Anda."
}
