/*
 * Subclassing Gson's TypeToken captures Unit as a runtime type.
 */
package id.obnemex.mobile.pusat

import com.google.gson.reflect.TypeToken

class TipeUnit : TypeToken<Unit>()
