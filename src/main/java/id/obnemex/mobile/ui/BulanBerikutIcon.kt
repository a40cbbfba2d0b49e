/*
 * Builds and remembers the icon content for the next-month button, which shows a chevron dimmed
 * when moving forward is not allowed.
 */
package id.obnemex.mobile.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

/**
 * The content is rebuilt only when bisaMaju changes, and an alpha of 0.3 marks the disabled look.
 */
@Composable
internal fun rememberBulanBerikutIcon(
    bisaMaju: Boolean
): @Composable() (() -> Unit) = remember<@Composable () -> Unit>(bisaMaju) {
        {
            Icon(
                Icons.Rounded.ChevronRight,
                contentDescription = "Bulan berikutnya",
                tint = if (bisaMaju) Color.White else Color.White.copy(alpha = 0.3f)
            )
        }
    }
