/*
 * A Retrofit Converter.Factory that takes only responses declared as Result. For those it reads
 * the body once as a JSON object, pulls out code and msg with defaults, and converts data
 * according to Result's type argument. That type is worked out once per call type in
 * responseBodyConverter, not once per response.
 */
package com.stone.retrofit2_gson_convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts the server's JSON {code, msg, data} into {@link Result}. For Result&lt;String&gt; the data
 * is kept as its JSON text (a string as its value, null or missing as ""); any other T is read
 * with {@link GsonUtils#getGson()}.
 */
public final class ResultConverterFactory extends Converter.Factory {

    public static ResultConverterFactory create() {
        return new ResultConverterFactory();
    }

    private ResultConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to ask the next registered factory, so other response
        // types are left alone.
        if (getRawType(type) != Result.class) {
            return null;
        }
        // A raw Result with no type argument is handled as Result<String>; for a wildcard such as
        // Result<? extends Foo>, Foo is used.
        final Type dataType = type instanceof ParameterizedType
                ? getParameterUpperBound(0, (ParameterizedType) type) : String.class;
        return new Converter<ResponseBody, Result<?>>() {
            @Override
            public Result<?> convert(ResponseBody body) throws IOException {
                try {
                    // A body that is not a JSON object makes getAsJsonObject throw; the exception
                    // leaves convert after finally has closed the body.
                    JsonObject json = JsonParser.parseString(body.string()).getAsJsonObject();
                    // A missing or JSON-null code reads as 0 and msg as ""; a non-numeric code
                    // makes getAsInt throw.
                    int code = isPresent(json.get("code")) ? json.get("code").getAsInt() : 0;
                    String msg = isPresent(json.get("msg")) ? json.get("msg").getAsString() : "";
                    JsonElement data = json.get("data");
                    Object value;
                    if (dataType == String.class) {
                        if (!isPresent(data)) {
                            value = "";
                        } else if (data.isJsonPrimitive()) {
                            value = data.getAsString();
                        } else {
                            value = data.toString();
                        }
                    } else {
                        // For any other type, a missing or null data field leaves data null and
                        // Gson is not called.
                        value = isPresent(data) ? GsonUtils.getGson().fromJson(data, dataType) : null;
                    }
                    return new Result<>(code, msg, value);
                } finally {
                    // The body is closed whether parsing succeeds or throws.
                    body.close();
                }
            }
        };
    }

    /**
     * Treats a missing member and an explicit JSON null the same way.
     */
    private static boolean isPresent(JsonElement element) {
        return element != null && !element.isJsonNull();
    }
}
