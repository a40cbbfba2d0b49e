/*
 * Lays out one template's detail view. It shows an info card, optional caller-supplied actions and
 * a fixed-height HTML preview. Tapping the card sets the shared penuh flag, so the owner of that
 * state can switch to the full preview.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.data.Template

@Composable
internal fun IsiLihatTemplate(
    tm: Template,
    aksi: (@Composable ColumnScope.(Template, muatUlang: () -> Unit) -> Unit)?,
    pemuat: Pemuat<Template>,
    penuh: MutableState<Boolean>,
) {
    Column(
        Modifier.padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The card only sets penuh to true and never resets it, so clearing it is left to whoever
        // holds the state.
        Kartu(Modifier.fillMaxWidth().muncul(0), onClick = { penuh.value = true }) {
            KartuInformasiTemplate(tm)
        }
        if (aksi != null) {
            // Actions receive the template plus a callback that reloads through pemuat, so edits
            // made there can refresh this view.
            aksi(tm) { pemuat.muatUlang() }
        }

        Text("Pratinjau dengan data contoh", style = MaterialTheme.typography.titleMedium)
        // A null preview still renders, as an empty string, so the 560dp box always appears.
        PratinjauHtml(
            html = tm.pratinjau ?: "",
            modifier = Modifier.fillMaxWidth().height(560.dp),
        )
        Spacer(Modifier.height(20.dp))
    }
}
