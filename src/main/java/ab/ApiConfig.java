package ab;

/** The older screens' settings under this package's name: see ru.telvolin.features.ApiConfig. */
public class ApiConfig extends ru.telvolin.features.ApiConfig {
}
