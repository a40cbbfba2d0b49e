/*
 * Subclassing Gson's TypeToken keeps the Penduduk type available at runtime.
 */
package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Penduduk

class TipePendudukAmbil : TypeToken<Penduduk>()
