/*
 * Animates the lazy list to index one, not index zero.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun gulirKeAwal(daftar: LazyListState) {
    daftar.animateScrollToItem(1)
}
