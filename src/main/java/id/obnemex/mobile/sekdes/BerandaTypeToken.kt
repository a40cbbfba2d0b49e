/*
 * Subclasses Gson's TypeToken so the Beranda type is captured as a runtime Type.
 */
package id.obnemex.mobile.sekdes

import com.google.gson.reflect.TypeToken

import id.obnemex.mobile.data.Beranda

class BerandaTypeToken : TypeToken<Beranda>()
