package id.obnemex.mobile.data

import androidx.test.core.app.ApplicationProvider
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Api's reply envelope and Sesi's server address, against a local HTTP server that answers fixed bodies. */
@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private lateinit var server: HttpServer
    private var balasan = ""

    @Before fun mulai() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val b = balasan.toByteArray()
            ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) }
        }
        server.start()
        Sesi.init(ApplicationProvider.getApplicationContext())
        Sesi.server = "127.0.0.1:${server.address.port}"
    }

    @After fun henti() = server.stop(0)

    private fun panggil(): Result<Map<String, Any>> = runBlocking {
        runCatching { Api.get<Map<String, Any>>("x", mapOf(), object : TypeToken<Map<String, Any>>() {}.type) }
    }

    @Test fun serverDinormalkan() {
        assertEquals("http://127.0.0.1:${server.address.port}/", Sesi.server)
        Sesi.server = " https://contoh.test/obnemex "
        assertEquals("https://contoh.test/obnemex/", Sesi.server)
    }

    @Test fun sesiHabisMelemparPesanDanKeluarPaksa() = runBlocking {
        balasan = """{"ok":false,"pesan":"Sesi berakhir","kode":"SESI_HABIS"}"""
        val sinyal = async { Sesi.keluarPaksa.first() }
        val galat = panggil().exceptionOrNull() as ApiException
        assertEquals("Sesi berakhir", galat.pesan)
        assertEquals("SESI_HABIS", galat.kode)
        assertEquals("Sesi berakhir", sinyal.await())
    }

    @Test fun kiosNonaktifMengunciSampaiPanggilanBerhasil() {
        balasan = """{"ok":false,"pesan":"Kios dinonaktifkan","kode":"KIOS_NONAKTIF"}"""
        panggil()
        assertEquals("Kios dinonaktifkan", Sesi.kiosTerkunci.value)
        balasan = """{"ok":true,"data":{"a":1}}"""
        assertEquals(1.0, panggil().getOrThrow()["a"])
        assertNull(Sesi.kiosTerkunci.value)
    }
}
