package com.pelvobex.southeastasia.sdk.util;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * Null and emptiness checks; strings, collections and maps are empty when they hold nothing.
 */
public class CheckUtil {
    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * Any other non-null object counts as non-empty, including a JSONObject with no keys.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
        return false;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    /**
     * Only a null check, so an empty JSONObject counts as valid.
     */
    public static boolean isValid(JSONObject jsonObject) {
        return jsonObject != null;
    }
}
