package id.obnemex.mobile.ui

/** Status pemuatan generik untuk UI berbasis Compose. */
sealed interface Muat<out T> {
    /**
     * Proses is the initial state. Nothing lets it stand for any Muat<T>.
     */
    data object Proses : Muat<Nothing>
    data class Ok<T>(val data: T) : Muat<T>
    data class Gagal(val pesan: String) : Muat<Nothing>
}
