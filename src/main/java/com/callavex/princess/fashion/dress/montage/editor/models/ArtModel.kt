/*
 * Pairs a mutable art name with its value.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

class ArtModel(var artName: String, var artValue: String)
