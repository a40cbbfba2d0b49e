/*
 * Scrolls a lazy list to an index computed from the device's kios count.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlin.ranges.coerceAtLeast

import id.obnemex.mobile.data.Perangkat

internal suspend fun gulirKeKios(daftar: LazyListState, perangkat: Perangkat?) {
    // A null device or an empty kios list gives index 3; three kios give 5.
    val indeksKios = (perangkat?.kios?.size ?: 0).coerceAtLeast(1) + 2
    daftar.animateScrollToItem(indeksKios)
}
