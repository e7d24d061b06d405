/*
 * Enumerates the three main tab values: PLAN, SAVED and HUNTS.
 */
package com.eltanix.planofattack_droid.model

enum class MainTab { PLAN, SAVED, HUNTS }
