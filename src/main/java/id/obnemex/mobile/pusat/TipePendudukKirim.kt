/*
 * Another Gson TypeToken for Penduduk, the same type as TipePendudukAmbil.
 */
package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Penduduk

class TipePendudukKirim : TypeToken<Penduduk>()
