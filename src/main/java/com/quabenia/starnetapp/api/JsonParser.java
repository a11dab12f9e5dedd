/*
 * Converts between JSON text and Java objects with Jackson. parse reads a single value, parseList
 * reads a list, and parseString writes an object back to JSON. Each call builds its own
 * ObjectMapper. With Jackson's defaults, unknown fields make parsing throw.
 */
package com.quabenia.starnetapp.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.List;

/**
 * Json解析类
 */
public class JsonParser {

    public static <T> T parse(String data, Class<T> type) throws IOException {

        T bean = null;

        // Null or blank input gives null; a parse failure is thrown to the caller.
        if (data == null || data.trim().equals(""))
            return null;
        ObjectMapper objectMapper = new ObjectMapper();
        // A String target returns the text as is. Jackson would demand a quoted JSON string, so
        // plain text such as abc would fail to parse.
        if (type.getSimpleName().equals("String")) {
            //不需要解析
            bean = (T) data;
        } else {
            try {
                bean = objectMapper.readValue(data, type);
            } catch (IOException e) {
                e.printStackTrace();
                // The exception is rethrown after logging so that callers such as handleData can
                // map it to DataError.
                throw e;
            }
        }

        return bean;
    }

    public static <T> List<T> parseList(String data, Class<T> type) throws IOException {

        List<T> list = null;

        if (data == null || data.trim().equals(""))
            return null;

        ObjectMapper objectMapper = new ObjectMapper();
        // With this setting a lone object such as {"a":1} becomes a one-element list instead of
        // failing.
        objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY,true);

        try {

            // A Class cannot express List<T>, so the collection type is built explicitly.
            list = objectMapper.readValue(data, TypeFactory.defaultInstance().constructCollectionType(
                    List.class, type));
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        return list;
    }

    public static String parseString(Object object) {

        String result = null;
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            result = objectMapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            // A serialization failure yields null rather than an exception, so callers must check
            // for it.
            result = null;
        }

        return result;
    }

}
