package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken

// Tipe kembalian tanpa data.
class DesaKirimTypeToken : TypeToken<Unit>()
