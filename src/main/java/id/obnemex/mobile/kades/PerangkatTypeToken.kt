/*
 * Subclass of Gson's TypeToken that captures the Perangkat type for deserialization.
 */
package id.obnemex.mobile.kades

import com.google.gson.reflect.TypeToken

import id.obnemex.mobile.data.Perangkat

class PerangkatTypeToken : TypeToken<Perangkat>()
