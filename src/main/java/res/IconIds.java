package res;

public final class IconIds implements ru.telvolin.resnames.DrawableNames {}
