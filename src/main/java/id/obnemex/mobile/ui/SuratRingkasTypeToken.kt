package id.obnemex.mobile.ui

import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.SuratRingkas

// Token tipe Gson untuk membaca respons SuratRingkas.
class SuratRingkasTypeToken : TypeToken<SuratRingkas>()
