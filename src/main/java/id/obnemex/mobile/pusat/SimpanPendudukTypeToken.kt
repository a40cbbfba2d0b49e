/*
 * Gson type for the Unit response when posting a card UID.
 */
package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken

internal class SimpanPendudukTypeToken : TypeToken<Unit>()
