package androidx.databinding;

/**
 * The mapper that DataBindingUtil instantiates by name; as the processor would generate it, it
 * merges the app's generated mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.talletia.sports.DataBinderMapperImpl());
        addMapper(new com.talletia.sports.databinding.ScreensDataBinderMapper());
    }
}
