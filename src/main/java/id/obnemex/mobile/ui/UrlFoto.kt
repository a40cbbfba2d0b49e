package id.obnemex.mobile.ui

import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Penduduk

/**
 * URL pas foto warga; "v" ikut versi foto sehingga foto baru tidak diambil dari cache. null bila
 * warga belum punya foto.
 */
val Penduduk.urlFoto: String?
    get() = if (punyaFoto) Api.urlRute("penduduk/foto", mapOf("id" to id, "v" to fotoV)) else null
