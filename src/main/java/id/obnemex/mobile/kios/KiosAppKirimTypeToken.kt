/*
 * Gson type token subclass capturing Unit through its generic superclass.
 */
package id.obnemex.mobile.kios

import com.google.gson.reflect.TypeToken

class KiosAppKirimTypeToken : TypeToken<Unit>()
