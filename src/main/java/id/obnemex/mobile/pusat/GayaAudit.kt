package id.obnemex.mobile.pusat

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Internal to the pusat screens; holds the icon, colours and label shown together.
 */
internal data class GayaAudit(
    val ikon: ImageVector,
    val warna: Color,
    val latar: Color,
    val label: String,
)
