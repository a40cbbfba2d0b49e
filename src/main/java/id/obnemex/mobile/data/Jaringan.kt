/*
 * Extension helpers turn vararg pairs into a map and pass it, with T's reified Type, to Api get or
 * post.
 */
package id.obnemex.mobile.data

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Pintasan ambil/kirim. Tipe generik dipulihkan lewat TypeToken.
 */
inline fun <reified T> tipeDari(): Type =
    object : TypeToken<T>() {}.type

/**
 * Pairs become query entries; with duplicate keys, toMap keeps the last.
 */
suspend inline fun <reified T> Api.ambil(rute: String, vararg q: Pair<String, Any?>): T =
    get(rute, q.toMap(), tipeDari<T>())

/**
 * Pairs become the body map, with the same duplicate-key rule.
 */
suspend inline fun <reified T> Api.kirim(rute: String, vararg isi: Pair<String, Any?>): T =
    post(rute, isi.toMap(), tipeDari<T>())
