/*
 * Converts between plain objects and org.json trees by reflection. Reading starts at parseObject,
 * which creates the instance through its no-arg constructor, asks getFields for the key-to-field
 * map and passes each present value to convert. convert recurses into parseObject for nested
 * objects and into itself for list and array elements. The parseList methods read arrays through
 * the same convert step, and parseArray, parseListField and parseObjectField only delegate to
 * them. Writing runs toJson(Object) over the same getFields map, and toJsonValue recurses into
 * collections, arrays and nested objects; no state is kept between calls.
 */
package com.cybelor.auto11.utlis;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体与JSON互转（反射）。
 * <p>
 * 字段与JSON键的对应规则：
 * <ul>
 * <li>以m开头且第二个字母为大写的字段，去掉m即为键：mActivityPid ↔ "ActivityPid"，
 * mUserToken ↔ "UserToken"，mIsCanPark ↔ "IsCanPark"。</li>
 * <li>其他字段名原样作键：cardNo ↔ "cardNo"，mkm ↔ "mkm"，isChecked ↔ "isChecked"。</li>
 * <li>static、transient和编译器生成的字段不参与；父类的字段一并处理，子类同名键优先。</li>
 * </ul>
 * 读取：缺少的键和JSON null保留字段的默认值。值按字段类型转换：String、int/long/double/float/
 * boolean及其包装类（数字和文本互相转换），实体字段取JSONObject，List/ArrayList字段取JSONArray
 * （元素类型取自泛型参数，可为实体、String或数字），Object/JSONObject/JSONArray字段原样保存。
 * 转换不了的值跳过，字段保持默认。实体类需有无参构造方法。
 * <p>
 * 写出：null字段不写；实体写成JSONObject，List和数组写成JSONArray，其余原样写。
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * Returns null when json is null or the class cannot be instantiated.
     */
    public static <T> T parseObject(Class<T> cls, JSONObject json) {
        if (json == null || cls == null) {
            return null;
        }
        T obj;
        try {
            // Only the no-arg constructor is used. setAccessible lets private constructors work
            // too, and any failure, including a class without one, is logged and gives null.
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            obj = constructor.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "parseObject, cannot create " + cls.getName() + ", " + e.toString());
            return null;
        }
        // Keys come from the class's fields, not from the JSON, so extra JSON keys are ignored.
        for (Map.Entry<String, Field> entry : getFields(cls).entrySet()) {
            Object value = json.opt(entry.getKey());
            // A missing key and an explicit JSON null are treated alike: the field keeps whatever
            // the constructor gave it.
            if (value == null || JSONObject.NULL.equals(value)) {
                continue;
            }
            Field field = entry.getValue();
            Object fieldValue = convert(value, field.getType(), field.getGenericType());
            // A value convert cannot fit, such as the text "abc" for an int field, also leaves the
            // default in place instead of failing the whole object.
            if (fieldValue == null) {
                continue;
            }
            try {
                // Boxed results are unwrapped by Field.set for primitive fields. A failure here
                // skips only this field.
                field.set(obj, fieldValue);
            } catch (Exception e) {
                Log.w(TAG, "parseObject, " + entry.getKey() + ", " + e.toString());
            }
        }
        return obj;
    }

    /**
     * Same as parseObject.
     */
    public static <T> T fromJson(Class<T> cls, JSONObject json) {
        return parseObject(cls, json);
    }

    /**
     * Reads the array under key of body, which must be a JSONObject. Returns null when body is not
     * an object or the key holds no array; an empty array gives an empty list.
     */
    public static <T> List<T> parseList(Class<T> cls, String key, Object body) {
        if (!(body instanceof JSONObject)) {
            return null;
        }
        // optJSONArray gives null when the key is absent or holds a non-array. The overload below
        // then returns null, because null is not a JSONArray.
        return parseList(cls, ((JSONObject) body).optJSONArray(key));
    }

    /**
     * The whole body is the array. Returns null when body is not a JSONArray; elements that cannot
     * be converted are left out.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> parseList(Class<T> cls, Object body) {
        if (!(body instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) body;
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            if (value == null || JSONObject.NULL.equals(value)) {
                continue;
            }
            // cls is passed as the generic type, so elements that are themselves lists get Object
            // elements. Skipped null or unconvertible elements shift later indices: [1, null, 3]
            // read as Integer gives [1, 3].
            Object item = convert(value, cls, cls);
            if (item != null) {
                list.add((T) item);
            }
        }
        return list;
    }

    /**
     * Same as parseList(cls, body).
     */
    public static <T> List<T> parseArray(Class<T> cls, Object body) {
        return parseList(cls, body);
    }

    /**
     * Same as parseList(cls, key, body).
     */
    public static <T> List<T> parseArray(Class<T> cls, String key, Object body) {
        return parseList(cls, key, body);
    }

    /**
     * Same as parseList(cls, key, body).
     */
    public static <T> List<T> parseListField(Class<T> cls, String key, Object body) {
        return parseList(cls, key, body);
    }

    /**
     * Same as parseList(cls, key, body).
     */
    public static <T> List<T> parseObjectField(Class<T> cls, String key, Object body) {
        return parseList(cls, key, body);
    }

    /**
     * Writes every mapped field of obj. A null obj gives an empty object.
     */
    public static JSONObject toJson(Object obj) {
        JSONObject json = new JSONObject();
        if (obj == null) {
            return json;
        }
        for (Map.Entry<String, Field> entry : getFields(obj.getClass()).entrySet()) {
            try {
                // Null fields and values toJsonValue maps to null are not written, so the key is
                // absent rather than JSON null.
                Object value = toJsonValue(entry.getValue().get(obj));
                if (value != null) {
                    json.put(entry.getKey(), value);
                }
            } catch (Exception e) {
                // IllegalAccessException, or JSONException for NaN and infinite numbers.
                Log.w(TAG, "toJson, " + entry.getKey() + ", " + e.toString());
            }
        }
        return json;
    }

    public static JSONArray toJson(List<?> list) {
        // The overload is chosen by the static type at compile time: a List passed as an Object
        // goes to toJson(Object) instead.
        return toJsonArray(list);
    }

    public static JSONArray toJson(Object[] array) {
        return toJsonArray(array);
    }

    /**
     * A null list gives an empty array; null elements are written as JSON null.
     */
    public static JSONArray toJsonArray(List<?> list) {
        JSONArray array = new JSONArray();
        if (list == null) {
            return array;
        }
        for (Object item : list) {
            Object value = toJsonValue(item);
            // Null elements become JSONObject.NULL so the output keeps one slot per list element.
            array.put(value == null ? JSONObject.NULL : value);
        }
        return array;
    }

    /**
     * A null array gives an empty array.
     */
    public static JSONArray toJsonArray(Object[] array) {
        if (array == null) {
            return new JSONArray();
        }
        // A non-null Object[] always reaches the isArray branch of toJsonValue, which returns a
        // JSONArray, so the cast holds.
        return (JSONArray) toJsonValue(array);
    }

    /**
     * Same as toJson(Object).
     */
    public static JSONObject toJsonObject(Object obj) {
        return toJson(obj);
    }

    /**
     * JSON key → field, for cls and its superclasses.
     */
    private static Map<String, Field> getFields(Class<?> cls) {
        // LinkedHashMap keeps discovery order: the subclass's fields come first, then each
        // superclass in turn.
        Map<String, Field> fields = new LinkedHashMap<String, Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isSynthetic()) {
                    continue;
                }
                String key = keyOf(field.getName());
                // The first field found for a key wins. A subclass field therefore hides a
                // superclass field with the same key, and within one class mName and Name both map
                // to "Name", with only the first one found kept.
                if (!fields.containsKey(key)) {
                    // Made accessible once here so both parseObject and toJson can read and set
                    // private fields.
                    field.setAccessible(true);
                    fields.put(key, field);
                }
            }
        }
        return fields;
    }

    /**
     * mActivityPid → ActivityPid; any other name stays as it is.
     */
    private static String keyOf(String fieldName) {
        // "mkm" stays as it is because 'k' is lowercase; "m" alone stays because it is too short;
        // "mURL" becomes "URL".
        if (fieldName.length() > 1 && fieldName.charAt(0) == 'm'
                && Character.isUpperCase(fieldName.charAt(1))) {
            return fieldName.substring(1);
        }
        return fieldName;
    }

    /**
     * Converts a JSON value to the field type, or returns null when it does not fit.
     */
    private static Object convert(Object value, Class<?> type, Type genericType) {
        try {
            if (type == String.class) {
                // Any JSON value can fill a String field: 12 becomes "12", and a nested object
                // becomes its JSON text.
                return value instanceof String ? value : value.toString();
            }
            if (type == int.class || type == Integer.class) {
                // Fractions are truncated both ways: the number 3.9 and the text "3.9" both give
                // 3. Non-numeric text throws NumberFormatException, which is caught below and
                // gives null.
                return value instanceof Number ? ((Number) value).intValue()
                        : (int) Double.parseDouble(value.toString());
            }
            if (type == long.class || type == Long.class) {
                // Text goes through parseLong so that long digit strings are read exactly instead
                // of through a double.
                return value instanceof Number ? ((Number) value).longValue()
                        : parseLong(value.toString());
            }
            if (type == double.class || type == Double.class) {
                return value instanceof Number ? ((Number) value).doubleValue()
                        : Double.parseDouble(value.toString());
            }
            if (type == float.class || type == Float.class) {
                return value instanceof Number ? ((Number) value).floatValue()
                        : Float.parseFloat(value.toString());
            }
            if (type == short.class || type == Short.class) {
                // Unlike int, text must be a whole number within short range: "3.0" throws and
                // gives null.
                return value instanceof Number ? ((Number) value).shortValue()
                        : Short.parseShort(value.toString());
            }
            if (type == boolean.class || type == Boolean.class) {
                if (value instanceof Boolean) {
                    return value;
                }
                if (value instanceof Number) {
                    // Only the integer part counts: 2 gives true, 0 gives false, and 0.5 truncates
                    // to 0 and gives false.
                    return ((Number) value).intValue() != 0;
                }
                String text = value.toString();
                // Text other than true/false in any case or "1"/"0", such as "yes", gives null and
                // leaves the field's default.
                if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                    return Boolean.TRUE;
                }
                if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                    return Boolean.FALSE;
                }
                return null;
            }
            // This branch covers Object fields and fields already typed as the JSON class, such as
            // JSONObject or JSONArray, which keep the value as it is.
            if (type == Object.class || type.isInstance(value)) {
                return value;
            }
            if (Collection.class.isAssignableFrom(type)) {
                if (!(value instanceof JSONArray)) {
                    return null;
                }
                // For a raw List field itemClassOf gives Object, so elements are kept as plain
                // JSON values.
                Class<?> itemType = itemClassOf(genericType);
                List<Object> list = new ArrayList<Object>();
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.opt(i);
                    if (item == null || JSONObject.NULL.equals(item)) {
                        continue;
                    }
                    // itemType doubles as the generic type, so a nested List element loses its own
                    // type argument.
                    Object converted = convert(item, itemType, itemType);
                    if (converted != null) {
                        list.add(converted);
                    }
                }
                // The list is returned only for field types ArrayList can be assigned to, such as
                // List, Collection or ArrayList. For a Set or LinkedList field it returns null and
                // the field is skipped.
                return type.isAssignableFrom(ArrayList.class) ? list : null;
            }
            if (type.isArray()) {
                if (!(value instanceof JSONArray)) {
                    return null;
                }
                JSONArray array = (JSONArray) value;
                Class<?> itemType = type.getComponentType();
                // The array has one slot per JSON element, and unfilled slots keep null or 0.
                // Indices therefore stay aligned, unlike lists, which drop such elements.
                Object result = Array.newInstance(itemType, array.length());
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.opt(i);
                    Object converted = item == null || JSONObject.NULL.equals(item) ? null
                            : convert(item, itemType, itemType);
                    if (converted != null) {
                        Array.set(result, i, converted);
                    }
                }
                return result;
            }
            // Any other class is treated as an entity and read recursively. A value of another
            // shape, such as text for an entity field, falls through and gives null.
            if (value instanceof JSONObject) {
                return parseObject(type, (JSONObject) value);
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "convert " + value + " to " + type.getSimpleName() + ", " + e.toString());
        }
        return null;
    }

    /**
     * Whole numbers are read exactly; other text is read as a double and truncated.
     */
    private static long parseLong(String text) {
        try {
            // Whole-number text such as "12345678901234567" is read exactly. "12.9" falls back to
            // a double and gives 12, and "1.5e3" gives 1500.
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(text);
        }
    }

    /**
     * The element class of List&lt;X&gt;; Object when it cannot be read.
     */
    private static Class<?> itemClassOf(Type genericType) {
        if (genericType instanceof ParameterizedType) {
            // Only the first type argument is read: List<Item> gives Item.
            Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            if (arg instanceof WildcardType) {
                // A wildcard such as "? extends Item" gives its bound Item; a plain "?" gives
                // Object.
                arg = ((WildcardType) arg).getUpperBounds()[0];
            }
            if (arg instanceof ParameterizedType) {
                // List<List<String>> gives the raw List, so the inner lists are read with Object
                // elements.
                arg = ((ParameterizedType) arg).getRawType();
            }
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return Object.class;
    }

    /**
     * The JSON form of a field value: null stays null.
     */
    private static Object toJsonValue(Object value) {
        if (value == null) {
            return null;
        }
        // These types are already valid JSON values and pass through unchanged.
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof Character) {
            // A char is written as a one-character string.
            return value.toString();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                Object itemValue = toJsonValue(item);
                array.put(itemValue == null ? JSONObject.NULL : itemValue);
            }
            return array;
        }
        // Array.get boxes elements of primitive arrays, so int[] and Object[] are written the same
        // way.
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                Object itemValue = toJsonValue(Array.get(value, i));
                array.put(itemValue == null ? JSONObject.NULL : itemValue);
            }
            return array;
        }
        // Any other object becomes a nested JSONObject through the same field mapping that
        // toJson(Object) uses.
        return toJson(value);
    }
}
