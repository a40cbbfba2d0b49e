package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken

// Tipe kiriman pengaturan (String→String)
class KirimPengaturanToken : TypeToken<Map<String, String>>()
