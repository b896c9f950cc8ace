package androidx.databinding;

/**
 * The app's merged data-binding mapper, which DataBindingUtil creates by this name: it hands each
 * layout to the module mapper that knows it. Modules are added by package (the library appends the mapper class name), and a module whose mapper
 * is not in the build is skipped.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper("ru.telvolin");
        for (String module : new String[]{"base", "base_feature", "domain", "cf_countries", "f_advertising",
                "f_auth", "f_contacts", "f_debug_no_op", "f_home", "f_initialization", "f_loyalty", "f_main",
                "f_notification", "f_settings", "f_splash", "f_tools", "features", "i_network", "i_home"}) {
            addMapper("ru.telvolin." + module);
        }
    }
}
