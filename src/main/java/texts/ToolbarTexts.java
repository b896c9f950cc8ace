package texts;

public final class ToolbarTexts implements ru.telvolin.resnames.StringNames {}
