/*
 * Subclass of Gson's TypeToken that captures the Laporan type for deserialization.
 */
package id.obnemex.mobile.kades

import com.google.gson.reflect.TypeToken

import id.obnemex.mobile.data.Laporan

class LaporanTypeToken : TypeToken<Laporan>()
