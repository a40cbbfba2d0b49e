/*
 * Root composable that keeps the signed-in user as state and picks the screen from it: the login
 * screen when there is no user, otherwise an app chosen by role. While a user is present, it
 * reloads the profile once per user id and sends a heartbeat every 30 seconds while the lifecycle
 * is at least STARTED. Sesi, FotoSaya and the state are updated only when the profile changes. A
 * forced-logout flow and the keluar lambda both clear Sesi and set the user to null.
 */
package id.obnemex.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Detak
import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.data.Saya
import id.obnemex.mobile.data.Sesi
import id.obnemex.mobile.kades.KadesApp
import id.obnemex.mobile.pusat.PusatApp
import id.obnemex.mobile.sekdes.SekdesApp
import id.obnemex.mobile.ui.FotoSaya
import id.obnemex.mobile.ui.LayarMasuk
import id.obnemex.mobile.ui.LocalPesan
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AplikasiPetugas() {
    // A stored Sesi.pengguna is ignored when Sesi.token is null, so the app starts on the login
    // screen.
    var pengguna by remember { mutableStateOf<Pengguna?>(if (Sesi.token != null) Sesi.pengguna else null) }
    val pesan = LocalPesan.current
    val lingkup = rememberCoroutineScope()

    LaunchedEffect(Unit) {
        // Keyed on Unit, this collector lasts for the whole composition and handles every forced
        // logout.
        Sesi.keluarPaksa.collect {
            Sesi.keluar()
            pengguna = null
            pesan(it)
        }
    }

    // Keyed on the id, this reruns on login, logout or account switch, but not when the heartbeat
    // replaces the user with the same id.
    LaunchedEffect(pengguna?.id) {
        // This runs before the null check, so FotoSaya is also given null after logout.
        FotoSaya.dari(pengguna)
        if (pengguna == null) return@LaunchedEffect
        val terbaru = runCatching {
            Api.get<Saya>("auth/saya", mapOf(), object : TypeToken<Saya>() {}.type).pengguna
        }.getOrNull()?.takeIf { it.id > 0 }
        // Failures and ids of zero or below leave Sesi untouched; the pengguna state itself is not
        // replaced here.
        if (terbaru != null) {
            Sesi.pengguna = terbaru
            FotoSaya.dari(terbaru)
        }
    }

    // Detak: selama aplikasi setidaknya STARTED, kirim detak ke server tiap
    // 30 detik dan ambil profil pengguna terbaru dari jawabannya.
    val siklus = LocalLifecycleOwner.current
    LaunchedEffect(pengguna?.id) {
        if (pengguna == null) return@LaunchedEffect
        siklus.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            while (true) {
                // Failed calls are skipped and the loop goes on. Replies for another id are also
                // skipped.
                runCatching { Api.post<Detak>("detak", mapOf(), object : TypeToken<Detak>() {}.type) }
                    .getOrNull()?.pengguna
                    ?.takeIf { it.id > 0 && pengguna?.id == it.id }
                    ?.let {
                        // Perbarui pengguna hanya bila foto, nama, atau
                        // jabatannya berubah.
                        val lama = pengguna
                        val sama = it.fotoV == FotoSaya.versi &&
                            it.punyaFoto == FotoSaya.punya &&
                            it.nama == lama?.nama &&
                            it.jabatan == lama?.jabatan
                        if (!sama) {
                            Sesi.pengguna = it
                            FotoSaya.dari(it)
                            pengguna = it          // hanya bila memang berubah → UI berkomposisi ulang
                        }
                    }
                // repeatOnLifecycle cancels this loop on STOP and restarts it on START, so a
                // heartbeat goes out right away on return.
                delay(30_000L)
            }
        }
    }

    val keluar: () -> Unit = {
        lingkup.launch {
            // Sesi tetap dibersihkan walau panggilan ke server gagal.
            runCatching { Api.post<Unit>("auth/keluar", mapOf(), object : TypeToken<Unit>() {}.type) }
            Sesi.keluar(); pengguna = null
        }
    }

    when (val p = pengguna) {
        null -> LayarMasuk(onMasuk = { pengguna = it })
        else -> when (p.role) {
            "admin_pusat" -> PusatApp(p, keluar)
            "kades" -> KadesApp(p, keluar)
            "sekdes", "admin" -> SekdesApp(p, keluar)
            else -> { LaunchedEffect(p.id) { pesan("Peran akun tidak dikenali. Hubungi admin kabupaten."); keluar() } }
        }
    }
}
