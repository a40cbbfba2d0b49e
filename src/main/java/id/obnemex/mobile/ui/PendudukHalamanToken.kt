/*
 * A Gson type token that keeps the full Halaman<Penduduk> type, which type erasure would otherwise
 * lose.
 */
package id.obnemex.mobile.ui

import com.google.gson.reflect.TypeToken

import id.obnemex.mobile.data.Halaman
import id.obnemex.mobile.data.Penduduk

class PendudukHalamanToken : TypeToken<Halaman<Penduduk>>()
