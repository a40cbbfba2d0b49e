/*
 * Asks the server to switch an account on or off, posting only its id and the flag.
 */
package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Akun
import id.obnemex.mobile.data.Api

internal suspend fun aktifkanAkun(akun: Akun, aktif: Boolean) {
    Api.post<Unit>("akun/aktif", mapOf("id" to akun.id, "aktif" to aktif), object : TypeToken<Unit>() {}.type)
}
