/*
 * Gson type token whose generic superclass carries StatusKios for deserialization.
 */
package id.obnemex.mobile.kios

import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.StatusKios

class StatusKiosTypeToken : TypeToken<StatusKios>()
