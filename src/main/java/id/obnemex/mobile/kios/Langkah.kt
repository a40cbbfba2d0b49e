/*
 * Lists ordered steps, each with a number and a judul; BERANDA is 0 with an empty judul, and the
 * last four steps all share 5.
 */
package id.obnemex.mobile.kios

enum class Langkah(val no: Int, val judul: String) {
    BERANDA(0, ""),
    NIK(1, "Masukkan NIK"),
    DATA(2, "Periksa data diri"),
    WAJAH(3, "Verifikasi wajah"),
    LAYANAN(4, "Pilih layanan"),
    SURAT(5, "Pilih surat"),
    PRATINJAU(5, "Periksa surat"),
    SELESAI(5, "Surat dicetak"),
    BANTUAN(5, "Informasi bantuan"),
}
