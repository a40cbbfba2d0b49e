package id.obnemex.mobile.data

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** Penyimpanan sesi sederhana (SharedPreferences). */
object Sesi {
    private lateinit var prefs: SharedPreferences
    private val gson = Gson()

    /** Sinyal keluar paksa dari sesi. */
    val keluarPaksa = MutableSharedFlow<String>(extraBufferCapacity = 4)

    /** Status terkunci KIOS (null = tidak terkunci). */
    val kiosTerkunci = MutableStateFlow<String?>(null)

    /**
     * Must run before any property is read or written, since prefs is lateinit and would otherwise
     * throw.
     */
    fun init(ctx: Context) {
        prefs = ctx.getSharedPreferences("obnemex", Context.MODE_PRIVATE)
    }

    /**
     * Falls back to the default address when no server has been saved. An address OkHttp can't make
     * a URL of is refused with an ApiException and not saved.
     */
    var server: String
        get() = prefs.getString("server", "http://10.0.2.2/obnemex/") ?: "http://10.0.2.2/obnemex/"
        set(v) {
            var s = v.trim()
            if (s.isNotEmpty() && !s.startsWith("http")) s = "http://$s"
            if (!s.endsWith("/")) s += "/"
            if (s.toHttpUrlOrNull() == null) throw ApiException("Alamat server tidak valid. Periksa penulisannya.")
            prefs.edit().putString("server", s).apply()
        }

    var token: String?
        get() = prefs.getString("token", null)
        set(v) { prefs.edit().putString("token", v).apply() }

    var pengguna: Pengguna?
        get() = prefs.getString("pengguna", null)?.let {
            // Stored JSON that cannot be parsed reads as null instead of throwing.
            runCatching { Api.gson.fromJson(it, Pengguna::class.java) }.getOrNull()
        }
        set(v) { prefs.edit().putString("pengguna", v?.let { Api.gson.toJson(it) }).apply() }

    // ---- KIOS ----
    var kiosToken: String?
        get() = prefs.getString("kios_token", null)
        set(v) { prefs.edit().putString("kios_token", v).apply() }

    var kiosInfo: KiosInfo?
        get() = prefs.getString("kios_info", null)?.let {
            runCatching { gson.fromJson(it, KiosInfo::class.java) }.getOrNull()
        }
        set(v) { prefs.edit().putString("kios_info", v?.let { gson.toJson(it) }).apply() }

    /**
     * Clears only the user login. The KIOS token and info survive.
     */
    fun keluar() = prefs.edit().remove("token").remove("pengguna").apply()

    /** Lepaskan status KIOS perangkat (token KIOS & info). */
    fun lepasKios() = prefs.edit().remove("kios_token").remove("kios_info").apply()

    /** Label singkat perangkat ini. */
    val infoPerangkat: String
        get() = "${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE}"
}
