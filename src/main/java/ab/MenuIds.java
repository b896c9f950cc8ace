package ab;

/** Resource ids under their resource names (the ids aapt makes; see build/prepare.sh). */
public final class MenuIds implements ru.telvolin.resnames.MenuNames {
}
