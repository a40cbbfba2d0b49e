package id.obnemex.mobile.pusat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Pembantu sempit: jalankan aksi suspending dari lambda sinkron (mis. onClick). */
fun CoroutineScope.jalankan(blok: suspend () -> Unit) {
    // The Job is not returned, so callers cannot await this run or cancel it alone.
    launch { blok() }
}
