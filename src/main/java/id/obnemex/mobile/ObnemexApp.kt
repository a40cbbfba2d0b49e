package id.obnemex.mobile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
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
import kotlinx.coroutines.launch

/** Akar aplikasi: tema, pesan singkat (snackbar), lalu aplikasi kios atau petugas sesuai flavor build. */
@Composable
fun ObnemexApp() {
    val snackbar = remember { SnackbarHostState() }
    val lingkup = rememberCoroutineScope()
    val pesan: (String) -> Unit = remember { { teks -> lingkup.launch { snackbar.showSnackbar(teks) } } }
    TemaObnemex {
        CompositionLocalProvider(LocalPesan provides pesan) {
            Box(Modifier.fillMaxSize()) {
                if (BuildConfig.PERAN == "kios") KiosApp() else AplikasiPetugas()
                SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 84.dp))
            }
        }
    }
}
