/*
 * Retrofit converter factory that sends and receives String values as raw text. A String request
 * parameter becomes a text/plain body, and a String return type reads the whole response body as
 * one string. For any other type it defers to Converter.Factory, whose defaults return null, so
 * Retrofit tries the next registered factory.
 */
package com.dalbetix.http.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain");

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    private static RequestBody toRequestBody(Object value) throws IOException {
        // The cast holds because requestBodyConverter hands out this converter only for String
        // parameters.
        return RequestBody.create(TEXT_PLAIN, (String) value);
    }

    private static Object fromResponseBody(ResponseBody value) throws IOException {
        // string() reads the entire body into memory at once.
        return value.string();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only the exact String class matches; a generic or other type falls through to the
        // superclass.
        if (String.class.equals(type)) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) throws IOException {
                    return toRequestBody(value);
                }
            };
        }
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    return fromResponseBody(value);
                }
            };
        }
        return super.responseBodyConverter(type, annotations, retrofit);
    }

}
