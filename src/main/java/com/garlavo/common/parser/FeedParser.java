/*
 * Builds an object of a requested class from JSON text by reflection. parse wraps the text in a
 * JSONObject and hands it to convert. convert picks a conversion by target type and, for a plain
 * class, creates an instance and calls fill. fill walks the instance's class chain and calls
 * convert again for each eligible field, passing the field's declared and generic types. Nested
 * objects, arrays and lists therefore recurse through these two methods, and mismatches or
 * reflection failures surface as JSONException.
 */
package com.garlavo.common.parser;

import com.garlavo.common.parser.annotation.ParserField;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills a class (ParserTypes.ParseableBean or ParseableConfig) from a JSON feed. Each field that is
 * neither static nor transient takes the member of its name, or the member its ParserField names
 * (inside the object member parent when one is given); members that are missing leave the field
 * as it is. Strings, numbers and booleans are converted to the field's type; arrays and lists
 * (with their element type) from JSON arrays; any other class, which needs a no-argument
 * constructor, from a JSON object in the same way.
 */
public final class FeedParser {

    private FeedParser() {
    }

    /**
     * A bean type is not a JSONObject, so convert reaches the constructor path. A String target
     * would instead get the whole JSON text back.
     */
    public static <T> T parse(String json, Class<T> type) throws JSONException {
        return type.cast(convert(new JSONObject(json), type, type));
    }

    private static void fill(JSONObject object, Object target) throws JSONException {
        // Superclasses are walked too, so inherited fields are filled. A subclass field sharing a
        // parent field's name is filled separately from the same member.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Synthetic fields, such as an inner class's outer-instance reference, are skipped
                // so they are never overwritten.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                ParserField annotation = field.getAnnotation(ParserField.class);
                String name = annotation != null ? annotation.name() : field.getName();
                // When parent names a member that is absent or not an object, optJSONObject gives
                // null and the next check skips the field.
                JSONObject source = annotation != null && annotation.parent().length() > 0
                        ? object.optJSONObject(annotation.parent()) : object;
                // A JSON null counts as absent, so a primitive field keeps its value instead of
                // failing on a null set.
                if (source == null || !source.has(name) || source.isNull(name)) {
                    continue;
                }
                // Needed because fields are usually private.
                field.setAccessible(true);
                try {
                    field.set(target, convert(source.get(name), field.getType(), field.getGenericType()));
                } catch (IllegalAccessException e) {
                    throw new JSONException(e.toString());
                }
            }
        }
    }

    private static <V> V as(Class<V> kind, Object value) throws JSONException {
        // For a String[] field whose member is "a", this throws with the message expected
        // JSONArray: a.
        if (!kind.isInstance(value)) {
            throw new JSONException("expected " + kind.getSimpleName() + ": " + value);
        }
        return kind.cast(value);
    }

    private static Object convert(Object value, Class<?> type, Type genericType) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            // Any JSON value becomes text: 42 gives "42", and an object or array gives its JSON
            // text.
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are truncated, so 3.9 gives 3. Text such as " 7 " is trimmed and parsed,
            // while non-numeric text throws NumberFormatException rather than JSONException.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            // From text or numbers, only "true" in any letter case gives true; "yes" or 1 give
            // false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString().trim());
        }
        if (type.isArray()) {
            JSONArray array = as(JSONArray.class, value);
            // Array.set unboxes into primitive arrays. A JSON null item in an int[] therefore
            // throws IllegalArgumentException, because convert returns null for it.
            Object result = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                Array.set(result, i, convert(array.get(i), type.getComponentType(), type.getComponentType()));
            }
            return result;
        }
        if (List.class.isAssignableFrom(type)) {
            // A raw List, List<?> or List<List<X>> gives no plain class argument, so the items
            // stay as raw JSON values.
            Type element = genericType instanceof ParameterizedType
                    ? ((ParameterizedType) genericType).getActualTypeArguments()[0] : Object.class;
            Class<?> elementClass = element instanceof Class ? (Class<?>) element : Object.class;
            JSONArray array = as(JSONArray.class, value);
            // The result is an ArrayList, so the field's type must accept one, such as List or
            // ArrayList.
            List<Object> result = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                result.add(elementClass == Object.class ? array.get(i) : convert(array.get(i), elementClass, element));
            }
            return result;
        }
        // Lets fields typed Object, JSONObject or JSONArray take the JSON value unchanged.
        if (type.isInstance(value)) {
            return value;
        }
        try {
            // The no-argument constructor may be private. A missing constructor, or one that
            // throws, becomes a JSONException naming the type.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object target = constructor.newInstance();
            // A non-object value, such as a number for a bean field, throws from as before fill
            // runs.
            fill(as(JSONObject.class, value), target);
            return target;
        } catch (ReflectiveOperationException e) {
            throw new JSONException("cannot make " + type.getName() + ": " + e);
        }
    }
}
