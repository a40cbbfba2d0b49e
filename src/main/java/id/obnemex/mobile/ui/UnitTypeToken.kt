package id.obnemex.mobile.ui

import com.google.gson.reflect.TypeToken

// Token tipe Gson untuk respons tanpa isi.
class UnitTypeToken : TypeToken<Unit>()
