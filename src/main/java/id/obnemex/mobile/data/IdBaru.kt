/*
 * Wraps one integer id, which is 0 when not given.
 */
package id.obnemex.mobile.data

data class IdBaru(val id: Int = 0)
