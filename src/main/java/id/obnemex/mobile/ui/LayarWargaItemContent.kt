/*
 * Draws one resident row inside a padded box and turns a tap on that row into a callback carrying
 * the resident's id.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.data.Penduduk

@Composable
internal fun LayarWargaItemContent(
    w: Penduduk,
    onBuka: (Int) -> Unit,
) {
    Box(
        modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The lambda captures this row's w, so onBuka receives the tapped resident's id.
        ItemPenduduk(w) { onBuka(w.id) }
    }
}
