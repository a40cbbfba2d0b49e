/*
 * Subclasses Gson's TypeToken to capture the Template type for deserialization.
 */
package id.obnemex.mobile.ui

import com.google.gson.reflect.TypeToken

import id.obnemex.mobile.data.Template

class TemplateTypeToken : TypeToken<Template>()
