/*
 * Builds the root composable inside TemaObnemex. It remembers one snackbar host state and a
 * message lambda, and provides that lambda to the whole tree through LocalPesan. The build's PERAN
 * field then picks either the kiosk app or the staff app. The snackbar host is the later child in
 * the same Box, so it is drawn on top of either app, at the bottom centre.
 */
package id.obnemex.mobile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.kios.KiosApp
import id.obnemex.mobile.ui.LocalPesan
import id.obnemex.mobile.ui.TemaObnemex
import id.obnemex.mobile.ui.Warna
import kotlinx.coroutines.launch

/** Akar aplikasi: tema, pesan singkat (snackbar), lalu aplikasi kios atau petugas sesuai flavor build. */
@Composable
fun ObnemexApp() {
    val snackbar = remember { SnackbarHostState() }
    val lingkup = rememberCoroutineScope()
    // Remembered once, so every reader of LocalPesan gets the same lambda. Each call launches its
    // own coroutine, so callers need not be suspend functions.
    val pesan: (String) -> Unit = remember { { teks -> lingkup.launch { snackbar.showSnackbar(teks) } } }
    TemaObnemex {
        CompositionLocalProvider(LocalPesan provides pesan) {
            Box(Modifier.fillMaxSize()) {
                if (BuildConfig.PERAN == "kios") KiosApp() else AplikasiPetugas()
                // Tema fixes every text style's colour to Warna.teks, dark on the dark snackbar; its text is set light here.
                SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 84.dp)) {
                    Snackbar { Text(it.visuals.message, color = Warna.putih) }
                }
            }
        }
    }
}
