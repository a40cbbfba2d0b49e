/*
 * Login screen. The server address, username and password are held in local state, and the masuk
 * lambda validates them before launching a coroutine that posts to "auth/masuk". On success the
 * server, token and user are written to Sesi before onMasuk is called. An ApiException is shown as
 * an inline error, and sibuk blocks repeated submits until the request ends.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Dns
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.R
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.ApiException
import id.obnemex.mobile.data.HasilMasuk
import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.data.Sesi
import id.obnemex.mobile.data.kirim
import kotlinx.coroutines.launch

/** Masuk petugas: alamat server, nama pengguna dan kata sandi; berhasil → sesi disimpan → [onMasuk]. */
@Composable
fun LayarMasuk(onMasuk: (Pengguna) -> Unit) {
    // The server field starts from the saved Sesi.server, while the username and password always
    // start empty.
    var server by remember { mutableStateOf(Sesi.server) }
    var nama by remember { mutableStateOf("") }
    var sandi by remember { mutableStateOf("") }
    var galat by remember { mutableStateOf<String?>(null) }
    var sibuk by remember { mutableStateOf(false) }
    val lingkup = rememberCoroutineScope()

    // A labelled lambda, so each guard can return early without leaving the composable.
    val masuk: () -> Unit = masuk@{
        // Repeated taps during a request are ignored. The button stays enabled, so this check is
        // the only guard.
        if (sibuk) return@masuk
        // All three fields must be non-blank. The username is trimmed only when sent, and the
        // password is never trimmed.
        if (server.isBlank() || nama.isBlank() || sandi.isBlank()) {
            galat = "Isi alamat server, nama pengguna, dan kata sandi."
            return@masuk
        }
        // The previous error is cleared before the request so it does not linger.
        galat = null
        sibuk = true
        lingkup.launch {
            try {
                // The server is saved to Sesi before the request and stays saved even if the login
                // fails.
                Sesi.server = server
                val h = Api.kirim<HasilMasuk>("auth/masuk", "username" to nama.trim(), "password" to sandi)
                // The token and user are stored before onMasuk runs, so the next screen already
                // finds them in Sesi.
                Sesi.token = h.token
                Sesi.pengguna = h.pengguna
                onMasuk(h.pengguna)
            } catch (e: ApiException) {
                galat = e.pesan
            } finally {
                sibuk = false
            }
        }
    }

    // imePadding together with verticalScroll keeps the fields reachable while the keyboard is
    // open.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).imePadding()) {
        Box(Modifier.fillMaxWidth().background(LocalGradasi.current)) {
            LatarHidup(Modifier.matchParentSize())
            Column(Modifier.statusBarsPadding().padding(24.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(painterResource(R.drawable.logo_obnemex), null, Modifier.size(44.dp))
                    Spacer(Modifier.width(12.dp))
                    Icon(Peran.ikon, null, tint = Color.White)
                }
                Spacer(Modifier.height(18.dp))
                Text(Peran.judul, style = MaterialTheme.typography.headlineMedium, color = Color.White)
                Text(Peran.keterangan, style = MaterialTheme.typography.bodyMedium, color = Color.White.copy(alpha = 0.85f))
            }
        }
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            KolomMasuk("Alamat server", server, { server = it }, Icons.Rounded.Dns, KeyboardType.Uri)
            KolomMasuk("Nama pengguna", nama, { nama = it }, Icons.Rounded.Person, KeyboardType.Text)
            // The password is masked with PasswordVisualTransformation and uses the password
            // keyboard type.
            KolomMasuk("Kata sandi", sandi, { sandi = it }, Icons.Rounded.Lock, KeyboardType.Password, PasswordVisualTransformation())
            galat?.let { Text(it, color = Warna.merah, style = MaterialTheme.typography.bodySmall) }
            // The label switches to "Memproses…" while sibuk is true.
            TombolUtama(if (sibuk) "Memproses…" else "Masuk", masuk, Modifier.fillMaxWidth())
        }
    }
}

/**
 * A single-line outlined field. papan sets only the keyboard type, and tampilan defaults to
 * showing the text as typed.
 */
@Composable
private fun KolomMasuk(
    label: String,
    nilai: String,
    onUbah: (String) -> Unit,
    ikon: ImageVector,
    papan: KeyboardType,
    tampilan: VisualTransformation = VisualTransformation.None,
) = OutlinedTextField(
    nilai, onUbah, Modifier.fillMaxWidth(),
    label = { Text(label) },
    leadingIcon = { Icon(ikon, null, tint = Warna.redup) },
    singleLine = true,
    visualTransformation = tampilan,
    keyboardOptions = KeyboardOptions(keyboardType = papan),
)
