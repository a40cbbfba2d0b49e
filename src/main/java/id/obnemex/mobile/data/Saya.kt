package id.obnemex.mobile.data

/** Profil pengguna aktif. */
data class Saya(
    val pengguna: Pengguna = Pengguna(),
)
