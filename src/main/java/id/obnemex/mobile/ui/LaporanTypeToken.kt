package id.obnemex.mobile.ui

import com.google.gson.reflect.TypeToken

import id.obnemex.mobile.data.Laporan

// Token tipe Gson untuk membaca Laporan.
class LaporanTypeToken : TypeToken<Laporan>()
