package id.obnemex.mobile.data

/** Arti tiap desil. */
data class InfoDesil(val angka: Int = 0, val keterangan: String = "")
