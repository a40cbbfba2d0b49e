package id.obnemex.mobile.data

/** Galat dari panggilan API. */
class ApiException(
    val pesan: String,
    val httpKode: Int = 0,
    val kode: String? = null,
) : Exception(pesan)
