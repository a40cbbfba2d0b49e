/*
 * Keeps two composable lambdas in one object for callers to place in their own layouts: one shows
 * an Html value's markup through PratinjauHtml sized to fill all the space it is given, the other
 * draws a heading and four steps.
 */
package id.obnemex.mobile.kios

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Html
import id.obnemex.mobile.ui.PratinjauHtml

internal object BagianKiosApp {

    @JvmField
    internal val pratinjauSurat: @Composable (Html) -> Unit =
        {PratinjauHtml(it.html, Modifier.fillMaxSize())}

    @JvmField
    internal val langkahSelanjutnya: @Composable ColumnScope.() -> Unit =
        {Text(
                "Langkah selanjutnya",
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(10.dp))
            LangkahBernomor(1, "Ambil surat dari printer kios.")
            LangkahBernomor(2, "Serahkan ke petugas loket di balai desa.")
            LangkahBernomor(
                3,
                "Petugas membubuhkan tanda tangan atas nama kepala desa dan cap basah.",
            )
            LangkahBernomor(4, "Surat sah dan siap digunakan.")}
    }
