package app.download

/**
 * The kinds of view StickerManager can add; addEmoji uses the third, EMOJI.
 */
enum class StickerViewType {
    TEXT,
    IMAGE,
    EMOJI
}
