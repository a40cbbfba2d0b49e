package id.obnemex.mobile.data

/**
 * Ikhtisar hari ini + daftar desa.
 */
data class Beranda(
    val pengguna: Pengguna = Pengguna(),
    val desa: String = "",
    val penduduk: Int = 0,
    val penerimaBansos: Int = 0,
    val tanpaWajah: Int = 0,
    val suratHariIni: Int = 0,
    val suratBulanIni: Int = 0,
    val suratBulanLalu: Int = 0,
    val templateAktif: Int = 0,
    val templateTotal: Int = 0,
    val statusBulan: Map<String, Int> = emptyMap(),
    val mingguan: List<Label> = emptyList(),
    val kanalBulan: List<Label> = emptyList(),
    val kiosOnline: Int = 0,
    val kiosTotal: Int = 0,
    val akunOnline: Int = 0,
    val akunTotal: Int = 0,
    val suratTerbaru: List<SuratRingkas> = emptyList(),
    val perhatian: List<Perhatian> = emptyList(),
    val jumlahDesa: Int = 0,
    val desaRingkas: List<Desa> = emptyList(),
    val suratHariUmumkan: Int = 0,
    val menungguTtd: Int = 0,
    val diproses: Int = 0,
    val ditolak: Int = 0,
    val selesaiMinggu: Int = 0,
)
