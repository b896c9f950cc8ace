package androidx.databinding;

/**
 * The app's merged data-binding mapper, which DataBindingUtil creates by this name: it hands each
 * layout to the module mapper that knows it. As the generated one does, it adds the app's own
 * mapper, whose dependencies bring in every module mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new ru.telvolin.DataBinderMapperImpl());
    }
}
