package id.obnemex.mobile.ui

import androidx.compose.ui.graphics.vector.ImageVector

/** Item navigasi bawah: rute, label, ikon, dan (opsional) titik lencana. */
data class ItemNav(
    val rute: String,
    val label: String,
    val ikon: ImageVector,
    val titik: Boolean = false,
)
