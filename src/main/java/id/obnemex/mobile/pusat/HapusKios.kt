/*
 * Posts only the Kios id to the kios/hapus endpoint with the result typed as Unit; callable only
 * from a coroutine.
 */
package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Kios

internal suspend fun hapusKios(kios: Kios) {
    Api.post<Unit>("kios/hapus", mapOf("id" to kios.id), object : TypeToken<Unit>() {}.type)
}
