/*
 * Builds a remembered suspend action that downloads the report PDF for the chosen month and year,
 * then stores the result in pdf and reports the outcome through pesan.
 */
package id.obnemex.mobile.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun rememberUnduhPdf(
    ctx: Context,
    pesan: (String) -> Unit,
    bulan: MutableIntState,
    tahun: MutableIntState,
    pdf: MutableState<HasilPdf?>
): suspend () -> Unit = remember(ctx, pesan, bulan, tahun, pdf) {
        suspend {
            pdf.value = BerkasPdf.unduhLaporan(ctx, bulan.intValue, tahun.intValue)
            // The message depends on the stored result, so a null result or a false diDownload
            // gives the plain ready message.
            pesan(if (pdf.value?.diDownload == true) "PDF tersimpan di Download/OBNEMEX" else "PDF laporan siap")
        }
    }
