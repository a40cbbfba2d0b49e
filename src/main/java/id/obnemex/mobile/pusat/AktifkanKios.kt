/*
 * Asks the server to switch the given Kios on or off, posting only its id and the flag.
 */
package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Kios

internal suspend fun aktifkanKios(kios: Kios, aktif: Boolean) {
    Api.post<Unit>("kios/aktif", mapOf("id" to kios.id, "aktif" to aktif), object : TypeToken<Unit>() {}.type)
}
