/*
 * Three search modes: LOCATION, ZIP and DROP_PIN.
 */
package com.eltanix.planofattack_droid.model

enum class SearchMode { LOCATION, ZIP, DROP_PIN }
