package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken

// Tipe respon pengaturan (String→String)
class AmbilPengaturanToken : TypeToken<Map<String, String>>()
