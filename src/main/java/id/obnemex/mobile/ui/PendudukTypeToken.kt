package id.obnemex.mobile.ui

import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Penduduk

// Token tipe Gson untuk membaca respons Penduduk.
class PendudukTypeToken : TypeToken<Penduduk>()
