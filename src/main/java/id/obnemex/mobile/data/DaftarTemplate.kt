/*
 * Pairs a list of templates with tag strings, both empty by default.
 */
package id.obnemex.mobile.data

data class DaftarTemplate(
    val item: List<Template> = emptyList(),
    val tag: List<String> = emptyList(),
)
