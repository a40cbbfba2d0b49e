/*
 * Posts only the account's id to "akun/keluarkan", reading any reply as an untyped value.
 */
package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Akun
import id.obnemex.mobile.data.Api

suspend fun keluarkanAkun(a: Akun) {
    Api.post<Any>("akun/keluarkan", mapOf("id" to a.id), object : TypeToken<Any>() {}.type)
}
