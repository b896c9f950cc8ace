package click;

/** What a photo tap's handler returns; the handlers return null, the type only names the result. */
public final class ClickResult {
}
