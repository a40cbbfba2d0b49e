/*
 * Checks Api against a real JDK HttpServer on a free local port, so requests go over HTTP instead
 * of through a mock. Each test fills balasan with the reply for a route, the handler picks it by
 * the r query parameter, and mulai points Api at the server through Sesi before every test. The
 * cases cover how Sesi.server and urlRute build URLs, how unduh returns bytes or raises
 * ApiException, and how post<Unit> treats ok, kode and a missing ok field.
 */
package id.obnemex.mobile.ui

import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpServer
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.ApiException
import id.obnemex.mobile.data.Sesi
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Rules of Api that the PDF download, photo URLs and the post<Unit> calls rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ApiUnduhTest {
    private lateinit var server: HttpServer
    // Balasan per rute: kode HTTP, Content-Type, isi.
    private val balasan = mutableMapOf<String, Triple<Int, String, ByteArray>>()

    @Before
    fun mulai() {
        // Port 0 lets the OS pick a free port, which is read back through server.address.port.
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { ex ->
            val rute = ex.requestURI.query.orEmpty().split('&').first { it.startsWith("r=") }.removePrefix("r=")
            // getValue throws for a route with no reply set, so each test must fill balasan before
            // calling Api.
            val (kode, jenis, isi) = balasan.getValue(rute)
            ex.responseHeaders.add("Content-Type", jenis)
            // HttpServer takes -1 as "no body" and otherwise the exact length, so an empty
            // ByteArray gives a reply with no body at all.
            ex.sendResponseHeaders(kode, if (isi.isEmpty()) -1 else isi.size.toLong())
            ex.responseBody.use { it.write(isi) }
        }
        server.start()
        Sesi.init(RuntimeEnvironment.getApplication())
        // The value has no scheme and no trailing slash; serverDanUrlRute shows what Sesi stores
        // for it.
        Sesi.server = "localhost:${server.address.port}/obnemex"
    }

    @After
    fun selesai() = server.stop(0)

    private fun json(kode: Int, teks: String) = Triple(kode, "application/json", teks.toByteArray())

    @Test
    fun serverDanUrlRute() {
        assertEquals("http://localhost:${server.address.port}/obnemex/", Sesi.server)
        // The slash in the route is sent percent-encoded, as %2F inside r.
        val url = Api.urlRute("penduduk/foto", mapOf("id" to 0, "aktif" to false, "q" to "", "v" to null))
        // 0 and false are sent; null and "" are dropped.
        assertTrue(url, url.endsWith("/obnemex/api/index.php?r=penduduk%2Ffoto&id=0&aktif=false"))
    }

    @Test
    fun unduhPdfAtauGalat() = runBlocking {
        val pdf = "%PDF-1.4 isi".toByteArray()
        balasan["laporan/pdf"] = Triple(200, "application/pdf", pdf)
        // A 200 reply with a PDF type returns the body bytes unchanged.
        assertArrayEquals(pdf, Api.unduh("laporan/pdf", "bulan" to 5, "tahun" to 2026))

        // The server's JSON message is passed on with the HTTP code.
        balasan["laporan/pdf"] = json(404, """{"ok":false,"pesan":"Laporan belum tersedia"}""")
        // The cast fails the test if unduh returns normally or throws anything other than
        // ApiException.
        val e = runCatching { Api.unduh("laporan/pdf") }.exceptionOrNull() as ApiException
        assertEquals("Laporan belum tersedia", e.pesan)
        assertEquals(404, e.httpKode)

        // A PDF type with an empty body is still a failure.
        balasan["laporan/pdf"] = Triple(200, "application/pdf", ByteArray(0))
        val kosong = runCatching { Api.unduh("laporan/pdf") }.exceptionOrNull() as ApiException
        // The message carries the HTTP code, here 200.
        assertEquals("Server tidak mengirim berkas PDF (200).", kosong.pesan)
    }

    @Test
    fun postUnitDanKodeGalat() = runBlocking {
        // post needs a reflected Type, and an anonymous TypeToken subclass yields the one for
        // Unit.
        val unit = object : TypeToken<Unit>() {}.type
        // ok=false with KIOS_NONAKTIF throws and locks the kiosk; the next good reply unlocks it.
        balasan["kios/aktif"] = json(200, """{"ok":false,"pesan":"Kios dinonaktifkan","kode":"KIOS_NONAKTIF"}""")
        val e = runCatching { Api.post<Unit>("kios/aktif", mapOf("id" to 1), unit) }.exceptionOrNull() as ApiException
        assertEquals("KIOS_NONAKTIF", e.kode)
        // kiosTerkunci holds the server's message while the kiosk is locked.
        assertEquals("Kios dinonaktifkan", Sesi.kiosTerkunci.value)

        balasan["kios/aktif"] = json(200, """{"ok":true,"data":{"id":1}}""")
        // An ok reply gives Unit whatever data holds, and clears the lock.
        assertEquals(Unit, Api.post<Unit>("kios/aktif", mapOf("id" to 1), unit))
        assertNull(Sesi.kiosTerkunci.value)

        // A reply without "ok" counts as a failure.
        balasan["kios/aktif"] = json(200, """{"data":null}""")
        assertFalse(runCatching { Api.post<Unit>("kios/aktif", mapOf(), unit) }.isSuccess)
    }
}
