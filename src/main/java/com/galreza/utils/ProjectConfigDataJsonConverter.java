/*
 * Converts a map of GalreZaPropertyKey to String values into pretty-printed JSON and back, using
 * one ObjectMapper created with the component and reused in both directions. Both methods log any
 * failure and rethrow it through Guava's Throwables.propagate, so callers see only unchecked
 * exceptions, with checked ones wrapped in RuntimeException.
 */
package com.galreza.utils;

import com.galreza.configuration.GalreZaPropertyKey;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.deser.std.MapDeserializer;
import com.fasterxml.jackson.databind.ser.std.MapSerializer;
import com.google.common.base.Throwables;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ProjectConfigDataJsonConverter {

    protected final Logger log = LoggerFactory.getLogger(getClass().getName());

    @JsonSerialize(contentUsing = MapSerializer.class)
    @JsonDeserialize(contentUsing = MapDeserializer.class)
    private Map<GalreZaPropertyKey, String> propertyValueMap;

    private ObjectMapper mapper = new ObjectMapper();

    public String propertyValueMapToString(Map<GalreZaPropertyKey, String> propertyValueMap) {
        try {
            // A HashMap copy of the argument is written, so the caller's map is left as given and
            // key order follows the copy's iteration; a null argument fails here and is rethrown
            // as is.
            propertyValueMap = new HashMap<>(propertyValueMap);
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(propertyValueMap);
        } catch (Exception e) {
            log.error("Unable to map properties to json string due to error: " + e.getLocalizedMessage(), e);
            throw Throwables.propagate(e);
        }
    }

    /**
     * Reverses propertyValueMapToString. A key that matches no GalreZaPropertyKey constant fails
     * the whole read, and the error is rethrown unchecked.
     */
    public Map<GalreZaPropertyKey, String> propertyValueMapFromString(String propertyValues) {
        try {
            // The anonymous TypeReference subclass keeps the generic key and value types at
            // runtime, so Jackson builds each key as a GalreZaPropertyKey rather than leaving it a
            // plain string.
            final TypeReference<Map<GalreZaPropertyKey, String>> typeRef = new TypeReference<Map<GalreZaPropertyKey, String>>() {};
            return mapper.readValue(propertyValues, typeRef);
        } catch (Exception e) {
            log.error("Unable to map properties from json string due to error: " + e.getLocalizedMessage(), e);
            throw Throwables.propagate(e);
        }
    }
}
