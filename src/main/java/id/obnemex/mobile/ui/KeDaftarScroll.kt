/*
 * Scrolls a lazy list, with animation, to a starting item chosen by the current mode.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal suspend fun keDaftarScroll(daftar: LazyListState, mode: MutableState<String>) {
    // Only the exact value "bansos" targets index 3; any other mode, including empty, targets
    // index 1.
    val indeksDaftar = if (mode.value == "bansos") 3 else 1
    daftar.animateScrollToItem(indeksDaftar)
}
