/*
 * Gson TypeToken for Unit, giving the response type for the face-delete post.
 */
package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken

internal class HapusWajahTypeToken : TypeToken<Unit>()
