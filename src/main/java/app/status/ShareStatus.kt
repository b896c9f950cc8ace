package app.status

/** Whether a shared complex carries the hotline line. */
enum class ShareStatus { Hotline, NoHotline }
