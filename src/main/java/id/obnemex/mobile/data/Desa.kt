/*
 * Holds one Desa record as an immutable value. Every property has a default, so Desa() can be
 * built with no arguments and copy() can change single fields.
 */
package id.obnemex.mobile.data

/**
 * Text properties other than nama and the kades and sekdes PetugasDesa are nullable, while every
 * count defaults to zero and aktif defaults to true.
 */
data class Desa(
    val id: Int = 0,
    val kode: String? = null,
    val nama: String = "",
    val kecamatan: String? = null,
    val alamatKantor: String? = null,
    val namaKades: String? = null,
    val kodeSurat: String? = null,
    val telepon: String? = null,
    val aktif: Boolean = true,
    val penduduk: Int = 0,
    val penerima: Int = 0,
    val suratBulan: Int = 0,
    val suratHari: Int = 0,
    val templateAktif: Int = 0,
    val kiosTotal: Int = 0,
    val kiosOnline: Int = 0,
    val kades: PetugasDesa? = null,
    val sekdes: PetugasDesa? = null,
    val kios: Int = 0,
    val perangkat: Int = 0,
    val probDesa: Int = 0,
    val selesaiHariIni: Int = 0,
    val warga: Int = 0,
    val toleransiJam: Int = 0,
    val standbyJam: Int = 0,
    val bukaJam: Int = 0,
    val batasHariJam: Int = 0,
)
