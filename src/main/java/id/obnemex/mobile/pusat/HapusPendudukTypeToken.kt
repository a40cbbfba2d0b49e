package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken

/** Tipe respons Unit untuk Gson saat menghapus penduduk. */
internal class HapusPendudukTypeToken : TypeToken<Unit>()
