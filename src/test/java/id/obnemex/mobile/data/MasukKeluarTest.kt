package id.obnemex.mobile.data

import androidx.test.core.app.ApplicationProvider
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Masuk, sesi, dan keluar lewat Api aplikasi terhadap server pengganti di stubs/server. */
@RunWith(RobolectricTestRunner::class)
class MasukKeluarTest {
    private lateinit var server: StubServer

    @Before fun mulai() {
        server = StubServer.mulai(0)
        Sesi.init(ApplicationProvider.getApplicationContext())
        Sesi.server = server.url()
        Sesi.keluar()
    }

    @After fun henti() = server.stop()

    private suspend fun masuk(username: String, password: String): HasilMasuk =
        Api.post("auth/masuk", mapOf("username" to username, "password" to password), object : TypeToken<HasilMasuk>() {}.type)

    private suspend fun saya(): Saya = Api.get("auth/saya", mapOf(), object : TypeToken<Saya>() {}.type)

    @Test fun masukLaluProfilDariSesi() = runBlocking {
        val h = masuk("sekdes.sukamaju", "sekdes123")
        assertEquals("sekdes", h.pengguna.role)
        assertEquals("Sukamaju", h.pengguna.desa)
        Sesi.token = h.token
        assertEquals("Dewi Lestari", saya().pengguna.nama)
    }

    @Test fun sandiSalahDitolakDenganPesan() = runBlocking {
        val galat = runCatching { masuk("sekdes.sukamaju", "keliru") }.exceptionOrNull() as ApiException
        assertEquals("Username atau password salah.", galat.pesan)
    }

    @Test fun setelahKeluarTokenLamaSesiHabis() = runBlocking {
        val token = masuk("admin.pusat", "pusat123").token
        Sesi.token = token
        Api.post<Unit>("auth/keluar", mapOf(), object : TypeToken<Unit>() {}.type)
        val sinyal = async(start = CoroutineStart.UNDISPATCHED) { Sesi.keluarPaksa.first() }
        val galat = runCatching { saya() }.exceptionOrNull() as ApiException
        assertEquals("SESI_HABIS", galat.kode)
        assertEquals(galat.pesan, sinyal.await())
    }
}
