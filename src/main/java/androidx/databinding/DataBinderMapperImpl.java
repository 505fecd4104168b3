package androidx.databinding;

/**
 * The app's merged mapper, which a data-binding build generates: it hands DataBindingUtil to the
 * mapper of this app's layouts and to the mappers that one depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ralmerio.avnc.DataBinderMapperImpl());
    }
}
