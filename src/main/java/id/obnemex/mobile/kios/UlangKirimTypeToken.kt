/*
 * Gson type token that captures Unit as the expected parsed type.
 */
package id.obnemex.mobile.kios

import com.google.gson.reflect.TypeToken

class UlangKirimTypeToken : TypeToken<Unit>()
