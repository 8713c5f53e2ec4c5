package brush

/**
 * Tag of an overlay view whose removal and restoring are reported to BrushActionListener.
 */
interface EditableTag
