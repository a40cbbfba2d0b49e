package id.obnemex.mobile.data

/** Entitas penduduk. */
data class Penduduk(
    val id: Int = 0,
    val nik: String = "",
    val nama: String = "",
    val jenisKelamin: String? = null,
    val alamat: String? = null,
    val statusBantuan: String? = null,
    val jenisBantuan: List<String> = emptyList(),
    val desil: Int? = null,
    val kelompokDesil: String? = null,
    val punyaWajah: Boolean = false,
    val punyaNfc: Boolean = false,
    val punyaFoto: Boolean = false,
    val fotoV: String? = null,

    // Profil penduduk
    val noKk: String? = null,
    val tempatLahir: String? = null,
    val tanggalLahir: String? = null,
    val tanggalLahirTeks: String? = null,
    val agama: String? = null,
    val pekerjaan: String? = null,
    val statusPerkawinan: String? = null,
    val statusEkonomi: String? = null,
    val rt: String? = null,
    val rw: String? = null,
    val golonganDarah: String? = null,
    val kewarganegaraan: String? = null,
    val uidNfc: String? = null,
    val wajahDiperbarui: String? = null,
    val wajahData: String? = null,

    // Riwayat surat
    val riwayatSurat: List<SuratRingkas> = emptyList(),

    // Desa
    val desaId: Int? = null,
    val desa: String? = null,
)
