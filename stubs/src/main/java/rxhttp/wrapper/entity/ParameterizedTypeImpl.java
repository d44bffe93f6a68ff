// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.entity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/** A generic type such as ApiResponse&lt;FileBeanWrapper&gt;, made at run time. */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Type rawType;
    private final Type[] actualTypeArguments;

    private ParameterizedTypeImpl(Type rawType, Type... actualTypeArguments) {
        this.rawType = rawType;
        this.actualTypeArguments = actualTypeArguments;
    }

    public static ParameterizedTypeImpl get(Type rawType, Type... actualTypeArguments) {
        return new ParameterizedTypeImpl(rawType, actualTypeArguments);
    }

    @Override
    public Type[] getActualTypeArguments() {
        return actualTypeArguments.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ParameterizedType
                && rawType.equals(((ParameterizedType) other).getRawType())
                && ((ParameterizedType) other).getOwnerType() == null
                && Arrays.equals(actualTypeArguments, ((ParameterizedType) other).getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(actualTypeArguments) ^ rawType.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(rawType.getTypeName()).append('<');
        for (int i = 0; i < actualTypeArguments.length; i++) {
            text.append(i > 0 ? ", " : "").append(actualTypeArguments[i].getTypeName());
        }
        return text.append('>').toString();
    }
}
