package id.obnemex.mobile.data

/** Hasil aktivasi perangkat kios — token khusus perangkat + info titik. */
data class AktivasiKios(
    val token: String = "",
    val kios: KiosInfo = KiosInfo(),
    val desa: String = ""
)
