/*
 * Subclass of Gson's TypeToken that captures the Beranda type for deserialization.
 */
package id.obnemex.mobile.kades

import com.google.gson.reflect.TypeToken

import id.obnemex.mobile.data.Beranda

class BerandaTypeToken : TypeToken<Beranda>()
