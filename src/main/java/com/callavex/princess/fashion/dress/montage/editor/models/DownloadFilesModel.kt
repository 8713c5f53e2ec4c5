/*
 * Pairs a nullable URL with a download id that starts at 0.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

data class DownloadFilesModel(val url: String?, var downloadId: Int = 0)
