/*
 * Adds the app's mapper once, at construction; the constructor is package-private, so only
 * android.databinding code creates it.
 */
package android.databinding;

/**
 * The mapper that DataBindingUtil creates, as the data-binding compiler generates it: it merges
 * the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.calroria.rbe.DataBinderMapperImpl());
    }
}
