package res;

public final class StringIds implements ru.telvolin.resnames.StringNames {}
