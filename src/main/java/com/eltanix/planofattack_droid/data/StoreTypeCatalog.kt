/*
 * Merges the built-in retail chain names with user-added store type names saved in AppPrefs.
 * Additions are checked against every option, ignoring case.
 */
package com.eltanix.planofattack_droid.data

import com.eltanix.planofattack_droid.model.RetailChain

class StoreTypeCatalog(private val prefs: AppPrefs) {
    val customNames: List<String>
        get() = prefs.customStoreTypes

    val allOptions: List<String>
        get() {
            val presets = RetailChain.entries.map { it.displayName }
            // A custom name equal to a preset, ignoring case, is hidden, so the preset spelling
            // wins.
            val extras = customNames.filter { custom ->
                presets.none { it.equals(custom, ignoreCase = true) }
            }
            return presets + extras
        }

    fun addCustomStore(rawName: String): String? {
        val name = rawName.trim()
        if (name.isEmpty()) return null

        // Input " foo " when "Foo" already exists returns "Foo" and writes nothing.
        val existing = allOptions.firstOrNull { it.equals(name, ignoreCase = true) }
        if (existing != null) return existing

        prefs.customStoreTypes = customNames + name
        return name
    }

    /**
     * Removes each custom entry that matches ignoring case; presets cannot be removed this way.
     */
    fun removeCustomStore(name: String) {
        prefs.customStoreTypes = customNames.filter { !it.equals(name, ignoreCase = true) }
    }

    fun clearCustomStores() {
        prefs.customStoreTypes = emptyList()
    }
}
