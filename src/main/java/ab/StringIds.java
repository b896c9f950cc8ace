package ab;

/** Resource ids under their resource names (the ids aapt makes; see build/prepare.sh). */
public final class StringIds implements ru.telvolin.resnames.StringNames {
}
