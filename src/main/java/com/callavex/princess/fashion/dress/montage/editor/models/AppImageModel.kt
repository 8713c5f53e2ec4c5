/*
 * Holds an image, a name and an app link, all nullable.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

class AppImageModel {
    var image: String? = null
    var name: String? = null
    var appLink: String? = null
}
