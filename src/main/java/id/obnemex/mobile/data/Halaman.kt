package id.obnemex.mobile.data

/** Halaman daftar. */
data class Halaman<T>(
    val total: Int = 0,
    val hal: Int = 1,
    val lagi: Boolean = false,
    val item: List<T> = emptyList(),
    val jenis: List<String> = emptyList(),
)
