/*
 * Holds a tiket string and berlakuDetik, which is 600 when not supplied.
 */
package id.obnemex.mobile.data

data class Tiket(
    val tiket: String = "",
    val berlakuDetik: Int = 600,
)
