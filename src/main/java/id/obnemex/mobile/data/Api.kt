package id.obnemex.mobile.data

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Klien API.
 *
 *  • Nama rute selalu di query parameter ?r=..., berkas selalu api/index.php.
 *  • Header otentikasi ditambahkan otomatis bila token tersedia:
 *      X-Obnemex-Token, X-Kios-Token, X-Kios-Tiket
 */
object Api {

    /**
     * Field names are converted between camelCase and snake_case, e.g. namaFile ↔ nama_file. Null
     * fields are still written.
     */
    val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .serializeNulls()
        .create()

    // Klien HTTP bersama, dipakai juga oleh kode lain di paket ini.
    internal val http: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(40, TimeUnit.SECONDS)
        .writeTimeout(40, TimeUnit.SECONDS)
        .build()

    private val jsonMedia = "application/json; charset=utf-8".toMediaType()

    /** URL rute: <server>api/index.php?r=<rute>, ditambah query yang nilainya tidak null/kosong. */
    fun urlRute(rute: String, query: Map<String, Any?> = emptyMap()): String {
        // Sesi.server is joined without a separator, so it must end with "/". toHttpUrl() throws
        // if the result is not an http(s) URL.
        val b = "${Sesi.server}api/index.php".toHttpUrl().newBuilder().addQueryParameter("r", rute)
        // Values are compared as text. So 0 or false is still sent, while null and "" are dropped.
        for ((k, v) in query) if (v != null && v.toString().isNotEmpty()) b.addQueryParameter(k, v.toString())
        return b.build().toString()
    }

    @Volatile var tiketKios: String? = null

    internal fun Request.Builder.tandai(): Request.Builder {
        Sesi.token?.let { header("X-Obnemex-Token", it) }
        Sesi.kiosToken?.let { header("X-Kios-Token", it) }
        tiketKios?.let { header("X-Kios-Tiket", it) }
        header("Accept", "application/json")
        return this
    }

    /** Panggilan GET. Parameter bernilai null atau kosong diabaikan. */
    suspend fun <T> get(rute: String, query: Map<String, Any?>, tipe: Type): T {
        val req = Request.Builder().url(urlRute(rute, query)).tandai().get().build()
        return eksekusi(req, tipe)
    }

    /**
     * Kirim [isi] sebagai body JSON ke rute [rute].
     * Body otomatis menyertakan "perangkat_info".
     */
    suspend fun <T> post(rute: String, isi: Map<String, Any?>, tipe: Type): T {
        // "perangkat_info" is added last, so it overrides a caller key with the same name.
        val body = gson.toJson(isi + ("perangkat_info" to Sesi.infoPerangkat))
            .toRequestBody(jsonMedia)
        val req = Request.Builder().url(urlRute(rute)).tandai().post(body).build()
        return eksekusi(req, tipe)
    }

    /** Unggah multipart ke rute [rute] berkolom berkas [namaBerkas]. */
    suspend fun <T> unggah(
        rute: String,
        kolom: Map<String, String>,
        namaBerkas: String,
        namaFile: String,
        isi: ByteArray,
        mime: String,
        tipe: Type,
    ): T {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        kolom.forEach { (k, v) -> builder.addFormDataPart(k, v) }
        builder.addFormDataPart(namaBerkas, namaFile, isi.toRequestBody(mime.toMediaType()))
        val req = Request.Builder().url(urlRute(rute)).tandai().post(builder.build()).build()
        return eksekusi(req, tipe)
    }

    /**
     * Unduh berkas PDF. Tidak memakai amplop ok/data: bila berhasil balasannya langsung
     * berupa PDF. Melempar ApiException berisi pesan server bila gagal.
     */
    suspend fun unduh(rute: String, vararg query: Pair<String, Any?>): ByteArray = withContext(Dispatchers.IO) {
        val req = Request.Builder()
            .url(urlRute(rute, query.toMap()))
            .tandai()
            .header("Accept", "application/pdf")
            .get()
            .build()
        val (kodeHttp, jenis, byte) = try {
            http.newCall(req).execute().use {
                Triple(it.code, it.header("Content-Type").orEmpty(), it.body?.bytes() ?: ByteArray(0))
            }
        } catch (e: IOException) {
            throw ApiException("Tidak bisa terhubung ke server.\n${Sesi.server}")
        }
        // Success needs all three: a Content-Type containing "pdf", a 2xx status and a non-empty
        // body. A missing body reads as empty and takes the error path.
        if (jenis.contains("pdf", ignoreCase = true) && kodeHttp in 200..299 && byte.isNotEmpty()) byte
        else {
            // Gagal → coba baca "pesan" dari balasan JSON.
            val pesan = runCatching {
                JsonParser.parseString(byte.toString(Charsets.UTF_8)).asJsonObject["pesan"]?.asString
            }.getOrNull() ?: "Server tidak mengirim berkas PDF ($kodeHttp)."
            throw ApiException(pesan, kodeHttp)
        }
    }

    /** Header otentikasi sesi aktif — untuk berkas yang dimuat sendiri (mis. gambar). */
    fun headerGambar(): Map<String, String> = buildMap {
        // Unlike tandai(), this leaves out X-Kios-Tiket.
        Sesi.token?.let { put("X-Obnemex-Token", it) }
        Sesi.kiosToken?.let { put("X-Kios-Token", it) }
    }

    /** Periksa amplop ok/pesan/data & turunkan hasil. Melempar ApiException bila ok=false. */
    private suspend fun <T> eksekusi(req: Request, tipe: Type): T = withContext(Dispatchers.IO) {
        val (kodeHttp, teks) = try {
            http.newCall(req).execute().use { it.code to (it.body?.string().orEmpty()) }
        } catch (e: IOException) {
            throw ApiException("Tidak bisa terhubung ke server.\n${Sesi.server}\n" +
                "Pastikan HP dan komputer server satu jaringan Wi-Fi dan Apache + MySQL di XAMPP menyala.")
        }

        val json = try {
            JsonParser.parseString(teks).asJsonObject
        } catch (e: Exception) {
            // Balasan bukan JSON: sebut cuplikan teksnya tanpa tag HTML, dipotong 160 karakter.
            val cuplik = teks.replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim().take(160)
            throw ApiException(
                if (kodeHttp == 404) "Alamat API tidak ditemukan. Periksa alamat server (harus berakhiran /obnemex/)."
                else "Balasan server tidak valid ($kodeHttp). $cuplik", kodeHttp)
        }

        // A missing "ok" counts as false, so such a reply is thrown as an error.
        val ok = json["ok"]?.asBoolean ?: false
        if (!ok) {
            val pesan = json["pesan"]?.asString ?: "Terjadi kesalahan ($kodeHttp)."
            // A JSON null "kode" is treated like no code, so no global reaction runs.
            val kode = json["kode"]?.takeIf { !it.isJsonNull }?.asString

            // Reaksi global berdasarkan kode standar server.
            when (kode) {
                "SESI_HABIS", "KIOS_BELUM_AKTIF", "AKUN_NONAKTIF", "KIOS_DICABUT" ->
                    Sesi.keluarPaksa.tryEmit(pesan)
                "KIOS_NONAKTIF" -> Sesi.kiosTerkunci.value = pesan
            }
            throw ApiException(pesan, kodeHttp, kode)
        }

        // Any successful call clears the kiosk lock set by a KIOS_NONAKTIF reply. So one good
        // response is enough to unlock the kiosk screen.
        Sesi.kiosTerkunci.value = null   // panggilan sukses → kunci kios dilepas

        val data = json["data"]
        @Suppress("UNCHECKED_CAST")
        when {
            // A Unit result skips reading "data" entirely, even when the server sends one.
            tipe == Unit::class.java -> Unit as T
            data != null && !data.isJsonNull -> gson.fromJson(data, tipe) as T
            else -> (runCatching { gson.fromJson<T>("{}", tipe) }.getOrNull() ?: Unit as T)
        }
    }
}
