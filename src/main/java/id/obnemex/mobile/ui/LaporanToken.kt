/*
 * A Gson type token that carries the Laporan type for deserialization.
 */
package id.obnemex.mobile.ui

import com.google.gson.reflect.TypeToken

import id.obnemex.mobile.data.Laporan

class LaporanToken : TypeToken<Laporan>()
