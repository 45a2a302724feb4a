/*
 * Holds one rule's text and an optional card drawable, where null means no image.
 */
package com.zenlavan.cardgamekarma.ui.Rules

data class RulesModel(
    var text: String,
    var imageRes: Int?
)
