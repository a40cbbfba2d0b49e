/*
 * Builds a remembered header row that steps a shared month and year back or forward and shows the
 * current month name with the year between the two buttons. The month runs from 1 to 12, and the
 * year changes only when a step wraps past either end. Both buttons write straight into the
 * MutableIntState holders passed in, so every caller holding them sees the new month at once. The
 * forward button's enabled flag and its icon both follow bisaMaju.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The keys are the state holders themselves, not their values, so the lambda is not rebuilt on
 * each step; it reads intValue each time it runs.
 */
@Composable
internal fun rememberHeaderBulan(
    bulan: MutableIntState,
    tahun: MutableIntState,
    bisaMaju: Boolean
): @Composable() (ColumnScope.() -> Unit) = remember<@Composable ColumnScope.() -> Unit>(bulan, tahun, bisaMaju) {
    {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(Color.White.copy(alpha = 0.14f))
                .padding(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Going back from January wraps to December of the previous year
            IconButton(onClick = {
                if (bulan.intValue == 1) {
                    // For example, month 1 of year 10 becomes month 12 of year 9.
                    bulan.intValue = 12
                    tahun.intValue = tahun.intValue - 1
                } else {
                    // Any month from 2 to 12 simply decreases by one.
                    bulan.intValue = bulan.intValue - 1
                }
            }) {
                Icon(Icons.Rounded.ChevronLeft, contentDescription = "Bulan sebelumnya", tint = Color.White)
            }
            // The label is formed from the current values, namaBulan of the month, a space, then
            // the year.
            Text(
                text = namaBulan(bulan.intValue) + " " + tahun.intValue,
                modifier = Modifier.weight(1f),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
            // Going forward from December wraps to January of the next year
            IconButton(
                onClick = {
                    if (bulan.intValue == 12) {
                        // For example, month 12 of year 9 becomes month 1 of year 10.
                        bulan.intValue = 1
                        tahun.intValue = tahun.intValue + 1
                    } else {
                        bulan.intValue = bulan.intValue + 1
                    }
                },
                enabled = bisaMaju,
                content = rememberBulanBerikutIcon(bisaMaju)
            )
        }
    }
}
