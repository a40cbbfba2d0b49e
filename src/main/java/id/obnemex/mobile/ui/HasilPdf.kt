package id.obnemex.mobile.ui

import java.io.File

/** Berkas PDF yang sudah diunduh plus status apakah disimpan ke folder Download. */
data class HasilPdf(val berkas: File, val diDownload: Boolean)
