package com.eltanix.planofattack_droid.model

import androidx.annotation.DrawableRes
import com.eltanix.planofattack_droid.R

/**
 * Ready-made wishlist series with their pictures. Not an enum, so [name] can be the series
 * name stored when a preset is picked.
 */
class WishlistSeriesPreset private constructor(val name: String, @DrawableRes val imageRes: Int) {
    companion object {
        /**
         * The private constructor makes these six the only instances, and the class is not a data
         * class, so equality is by identity.
         */
        val entries: List<WishlistSeriesPreset> = listOf(
            WishlistSeriesPreset("Mainline", R.drawable.wishlist_mainline_hw),
            WishlistSeriesPreset("58th Anniversary", R.drawable.wishlist_58th_anniversary_hw),
            WishlistSeriesPreset("Easter", R.drawable.wishlist_easter_hw),
            WishlistSeriesPreset("Formula 1", R.drawable.wishlist_formula1_hw),
            WishlistSeriesPreset("Pantone", R.drawable.wishlist_pantone_hw),
            WishlistSeriesPreset("Vintage Club", R.drawable.wishlist_vintage_club),
        )
    }
}
