package id.obnemex.mobile.data

/** Profil staf/wali pengguna. */
data class Akun(
    val id: Int = 0,
    val nama: String = "",
    val username: String = "",
    val role: String = "",
    val peran: String = "",
    val jabatan: String? = null,
    val telepon: String? = null,
    val aktif: Boolean = true,
    val online: Boolean = false,
    val lastSeen: String? = null,
    val lastLogin: String? = null,
    val perangkatInfo: String? = null,
    val sesiAktif: Int = 0,
    val desaId: Int? = null,
    val desa: String? = null,
    val punyaFoto: Boolean = false,
    val fotoV: String? = null
)
