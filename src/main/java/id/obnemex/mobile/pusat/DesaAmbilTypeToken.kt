package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken

import id.obnemex.mobile.data.Desa

// Tipe hasil ambil daftar Desa.
class DesaAmbilTypeToken : TypeToken<List<Desa>>()
