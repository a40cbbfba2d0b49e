/*
 * Gson TypeToken capturing Penduduk, so its generic type survives erasure.
 */
package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Penduduk

internal class AmbilPendudukTypeToken : TypeToken<Penduduk>()
