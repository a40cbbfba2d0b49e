/*
 * Gathers one report's figures: period, totals, a per-status count map and several Label
 * breakdowns, plus an optional html body.
 */
package id.obnemex.mobile.data

/**
 * Each field has a default, so the report builds with no arguments: bulan is 1, tahun a fixed
 * year, collections empty and html null.
 */
data class Laporan(
    val periode: String = "",
    val bulan: Int = 1,
    val tahun: Int = 2026,
    val totalSurat: Int = 0,
    val status: Map<String, Int> = emptyMap(),
    val sumber: List<Label> = emptyList(),
    val jenis: List<Label> = emptyList(),
    val harian: List<Int> = emptyList(),
    val totalPenduduk: Int = 0,
    val penerimaBansos: Int = 0,
    val bantuan: List<Label> = emptyList(),
    val desil: List<Label> = emptyList(),
    val html: String? = null,
    val rt: List<Label> = emptyList(),
    val lakiLaki: Int = 0,
    val perempuan: Int = 0,
    val totalKeluarga: Int = 0,
)
