/*
 * Wraps one Jackson ObjectMapper in a lazily created shared instance and configures it once in the
 * constructor. Each read and write catches every exception and returns null, so a null result can
 * mean bad input as well as a JSON null. The collection reads build a Jackson collection type from
 * the two classes given. parseCollection, parseList, parseObject, getJsonFactory and init only
 * pass through to another member.
 */
package com.netease.caipiao.common.json;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import java.util.Collection;

/** JSON to and from beans over Jackson 1.x; null fields are not written, unknown ones are skipped, and a failure gives null. */
public class JsonParser {

    private static JsonParser instance;

    private final ObjectMapper mapper = new ObjectMapper();

    protected JsonParser() {
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Beans without properties are written as {} instead of throwing.
        mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
    }

    public static synchronized JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    /**
     * Creates the shared parser ahead of time, so its mapper is configured before the first use.
     */
    public static void init() {
        getInstance();
    }

    public static JsonParser getJsonFactory() {
        return getInstance();
    }

    public String toJson(Object o) {
        try {
            return mapper.writeValueAsString(o);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T fromJson(String json, Class<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Object fromJson(String json, Class collectionType, Class elementType) {
        try {
            // Example: ArrayList.class with Foo.class reads a JSON array into an ArrayList of Foo.
            return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType((Class<? extends Collection>) collectionType, elementType));
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("rawtypes")
    public Object parseCollection(String json, Class collectionType, Class elementType) {
        return fromJson(json, collectionType, elementType);
    }

    @SuppressWarnings("rawtypes")
    public Object parseList(String json, Class collectionType, Class elementType) {
        return fromJson(json, collectionType, elementType);
    }

    public <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }
}
