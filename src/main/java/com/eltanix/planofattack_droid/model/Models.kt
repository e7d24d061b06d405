/*
 * Token-based matching decides whether a store result name fits the locked chain query. Both
 * strings are lowercased and split on non-alphanumeric runs, then compared as spaced phrases,
 * compact strings, a single token, or all tokens present. An empty side never matches, and every
 * match must also pass a check rejecting a different dollar brand.
 */
package com.eltanix.planofattack_droid.model

private val dollarBrands = listOf("family dollar", "dollar tree", "dollar general")

fun String.tokens(): List<String> =
    lowercase().split(Regex("[^a-z0-9]+")).filter { it.isNotEmpty() }

/**
 * Whether a store result name matches the locked chain query.
 */
fun nameMatchesLockedQuery(resultName: String, query: String): Boolean {
    val resultTokens = resultName.tokens()
    val queryTokens = query.tokens()
    if (queryTokens.isEmpty() || resultTokens.isEmpty()) return false

    val resultJoined = resultTokens.joinToString(" ")
    val queryJoined = queryTokens.joinToString(" ")
    val resultCompact = resultTokens.joinToString("")
    val queryCompact = queryTokens.joinToString("")

    // Example: query "Dollar-Tree" becomes "dollar tree", which result "Dollar Tree #123"
    // contains.
    if (resultJoined.contains(queryJoined) || resultCompact.contains(queryCompact)) {
        return dollarBrandOk(resultJoined, queryJoined)
    }

    if (queryTokens.size == 1) {
        val q = queryTokens[0]
        val hit = resultTokens.contains(q) || resultCompact.contains(q)
        return hit && dollarBrandOk(resultJoined, queryJoined)
    }

    val allPresent = queryTokens.all { token -> resultTokens.contains(token) }
    return allPresent && dollarBrandOk(resultJoined, queryJoined)
}

// Rejects a result that names a different dollar brand than the query.
private fun dollarBrandOk(resultJoined: String, queryJoined: String): Boolean {
    // A query naming no dollar brand accepts any result.
    val queryBrand = dollarBrands.firstOrNull { queryJoined.contains(it) } ?: return true
    val other = dollarBrands.filter { it != queryBrand }
    return other.none { resultJoined.contains(it) }
}
