/*
 * NetParser that binds a JSON response into an IResponseInter wrapper, EntryResponseInter for a
 * single model or EntryListResponseInter for a list, whose payload is the Builder's target class.
 * The Builder carries that target, the model or list mode, an optional deserializer for the
 * wrapper and extra per-type deserializers. parse hands the text to jsonToBean, which creates a
 * fresh Gson on every call, registers those adapters and deserializes against a type built by
 * type(), such as EntryListResponseInter<Target>. parseJsonEleData and parseJsonEleDataToList bind
 * single elements or arrays straight to the target without a wrapper.
 */
package com.baidu.dueros.libopenapi;

import com.baidu.duer.net.result.NetParser;
import com.baidu.dueros.common.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseParser<E> extends NetParser {
    public static final String TAG = "BaseParser";
    /**
     * Set by every constructor; jsonToBean returns null if it is later cleared.
     */
    public Builder<E> builder;


    /**
     * The wrapper class given to NetParser follows the builder's mode; a null type counts as model
     * because list.equals(null) is false.
     */
    public BaseParser(Builder<E> b) {
        super(b.getTarget(),
                Builder.Type.list.equals(b.getType())
                ? EntryListResponseInter.class
                : EntryResponseInter.class);
        this.builder = b;
    }

    /**
     * Raw-class constructor: always model mode with a fresh Builder.
     */
    public BaseParser(Class clazz){
        super(clazz,EntryResponseInter.class);
        builder=new Builder<>();
        builder.setTarget(clazz);
    }

    public BaseParser(Class<E> clazz, Builder.Type type) {
        super(clazz,
                Builder.Type.list.equals(type)
                ? EntryListResponseInter.class
                : EntryResponseInter.class);
        builder = new Builder<>();
        builder.setTarget(clazz);
        builder.setType(type);
    }

    public static class Builder<E> {
        public enum Type {
            model, list
        }

        public Class<E> target;
        /**
         * Model by default, so a builder whose type is never set produces single-object wrappers.
         */
        public Type type = Type.model;
        /**
         * When set, it is registered for whichever wrapper class the mode selects, taking the
         * place of the built-in list deserializer.
         */
        public JsonDeserializer<IResponseInter> baseResJDes;
        /**
         * Extra Gson adapters keyed by type; adding the same type again replaces the earlier
         * deserializer.
         */
        public Map<java.lang.reflect.Type, JsonDeserializer> deserializerMap = new HashMap<>();

        public void setTarget(Class<E> target) {
            this.target = target;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public void setBaseResJDes(JsonDeserializer baseResJDes) {
            this.baseResJDes = baseResJDes;
        }

        public void addDeserializer(java.lang.reflect.Type type, JsonDeserializer resultJDes) {
            // The map is a public field and may have been set to null, so it is recreated on
            // demand.
            if (null == deserializerMap) {
                deserializerMap = new HashMap<>();
            }
            deserializerMap.put(type, resultJDes);
        }

        public Map<java.lang.reflect.Type, JsonDeserializer> getDeserializerMap() {
            return deserializerMap;
        }

        public Class<E> getTarget() {
            return target;
        }

        public Type getType() {
            return type;
        }

        public JsonDeserializer<IResponseInter> getBaseResJDes() {
            return baseResJDes;
        }
    }


    /**
     * Builds a ParameterizedType at runtime so Gson sees the generic arguments; for example
     * type(EntryListResponseInter.class, Foo.class) stands for EntryListResponseInter<Foo>. The
     * owner type is null, as for a top-level class.
     */
    public static ParameterizedType type(final Class raw, final java.lang.reflect.Type... args) {
        return new ParameterizedType() {
            public java.lang.reflect.Type getRawType() {
                return raw;
            }

            public java.lang.reflect.Type[] getActualTypeArguments() {
                return args;
            }

            public java.lang.reflect.Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * The method's own E shadows the class's E. Returns null for a null json, builder or wrapper
     * class, and for any exception raised while building Gson or binding, which is only logged.
     */
    public <E> E jsonToBean(String jsonStr, Class<E> response, Class result) {
        if (null == jsonStr || null == builder || null == response) {
            return null;
        }
        try {
            GsonBuilder gsonb = new GsonBuilder();
            JsonDeserializer<IResponseInter> baseResJDes = builder.getBaseResJDes();
            // Adapter choice for the wrapper: a custom baseResJDes wins in either mode; otherwise
            // list mode uses EntryListDefaultDeserializer, and model mode registers nothing,
            // leaving Gson to bind the wrapper by its fields.
            if (baseResJDes != null) {
                java.lang.reflect.Type resType = Builder.Type.list.equals(this.builder.getType())
                        ? EntryListResponseInter.class
                        : EntryResponseInter.class;
                gsonb.registerTypeAdapter(resType, baseResJDes);
            } else if (Builder.Type.list.equals(this.builder.getType())) {
                gsonb.registerTypeAdapter(EntryListResponseInter.class, new EntryListDefaultDeserializer<E>());
            }
            Map<java.lang.reflect.Type, JsonDeserializer> map = builder.getDeserializerMap();
            // The extra adapters go onto the same builder, so the wrapper and its target types are
            // all resolved by one Gson.
            if (map != null && !map.isEmpty()) {
                for (java.lang.reflect.Type t : map.keySet()) {
                    gsonb.registerTypeAdapter(t, map.get(t));
                }
            }
            Gson gs = gsonb.create();
            return gs.fromJson(jsonStr, type(response, result));
        } catch (Exception e) {
            Logger.i(TAG, e.toString());
            return null;
        }
    }

    @Override
    public E parse(String json) {
        // frameCls comes from NetParser; when it was never set the single-object wrapper is
        // assumed, even if the builder is in list mode.
        if (null == frameCls) {
            frameCls = EntryResponseInter.class;
        }
        // throws on malformed JSON before any binding is attempted
        JsonParser jsonParser = new JsonParser();
        // The parsed tree is discarded; the exception is outside jsonToBean's try, so it reaches
        // parse's caller instead of becoming null.
        jsonParser.parse(json);
        return (E) jsonToBean(json, frameCls, builder.getTarget());
    }

    public E parseJsonEleData(JsonElement jsonElement) {
        // Binds one element straight to the target class with no wrapper; only deserializerMap
        // adapters apply and baseResJDes is ignored. A JSON null or a missing target gives null.
        if (jsonElement.isJsonNull() || builder == null || builder.getTarget() == null) {
            return null;
        }
        try {
            GsonBuilder gsonb = new GsonBuilder();
            Map<java.lang.reflect.Type, JsonDeserializer> map = builder.getDeserializerMap();
            if (map != null && !map.isEmpty()) {
                for (java.lang.reflect.Type t : map.keySet()) {
                    gsonb.registerTypeAdapter(t, map.get(t));
                }
            }
            Gson gs = gsonb.create();
            return gs.fromJson(jsonElement, builder.getTarget());
        } catch (Exception e) {
            Logger.i(TAG, e.toString());
            return null;
        }
    }

    public List<E> parseJsonEleDataToList(JsonElement jsonElement) {
        if (jsonElement.isJsonNull() || builder == null || builder.getTarget() == null) {
            return null;
        }

        try {
            GsonBuilder gsonb = new GsonBuilder();
            // The adapter is keyed on raw List and the requested type is raw List, so Gson routes
            // the whole element to getListJsonDeserializer.
            gsonb.registerTypeAdapter(List.class, getListJsonDeserializer());
            Gson gs = gsonb.create();
            return gs.fromJson(jsonElement, new TypeToken<List>() {}.getType());
        } catch (Exception e) {
            Logger.i(TAG, e.toString());
            return null;
        }
    }

    private JsonDeserializer<List<E>> getListJsonDeserializer() {
        return new JsonDeserializer<List<E>>() {
            @Override
            public List<E> deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // Each array element goes through parseJsonEleData, so an element that fails to
                // bind becomes a null entry and stays in the list; a non-array input gives an
                // empty immutable list.
                if (json.isJsonArray()) {
                    JsonArray array = json.getAsJsonArray();
                    List<E> list = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        JsonElement jsonElement = array.get(i);
                        list.add(parseJsonEleData(jsonElement));
                    }
                    return list;
                }
                return Collections.emptyList();
            }
        };
    }

    /**
     * Default list-wrapper reader, used only when no baseResJDes is set. It reads status, msg and
     * data by hand: a missing status leaves code 0, which getNetResultCallBack treats as success,
     * and a data value that is not an array is logged and leaves data null.
     */
    private class EntryListDefaultDeserializer<T> implements JsonDeserializer<EntryListResponseInter<T>> {

        @Override
        public EntryListResponseInter<T> deserialize(JsonElement json, java.lang.reflect.Type
                typeOfT, JsonDeserializationContext context) throws JsonParseException {
            EntryListResponseInter<T> result = new EntryListResponseInter<>();
            if (json.isJsonNull()) {
                return result;
            }
            JsonObject jsonObject = json.getAsJsonObject();
            // getStatus returns a new Status each time, so after editing it the result is written
            // back through setStatus; getAsInt or getAsString on an unexpected value throws, and
            // jsonToBean turns that into null.
            Status status = result.getStatus();
            if (jsonObject.has("status")) {
                status.setCode(jsonObject.get("status").getAsInt());
            }
            if (jsonObject.has("msg")) {
                status.setMsg(jsonObject.get("msg").getAsString());
            }
            result.setStatus(status);
            if (jsonObject.has("data")) {
                JsonElement dataJson = jsonObject.get("data");
                if (!dataJson.isJsonArray()) {
                    Logger.i(TAG, "jsonObject: data is not a jsonArray: " + jsonObject.get("data").toString());
                } else {
                    JsonArray jsonArray = dataJson.getAsJsonArray();
                    // typeOfT is the ParameterizedType from type(), so typesArray[0] is the target
                    // class; a raw type here would fail the cast, which jsonToBean also turns into
                    // null.
                    ParameterizedType type = (ParameterizedType) typeOfT;
                    java.lang.reflect.Type[] typesArray = type.getActualTypeArguments();
                    List<T> targetList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonElement jsonElement = jsonArray.get(i);
                        Object serialData = context.deserialize(jsonElement, typesArray[0]);
                        // Elements that deserialize to null are dropped; for example data [{...},
                        // null, {...}] yields a list of two items.
                        if (null != serialData) {
                            targetList.add((T) serialData);
                        }
                    }
                    result.setData(targetList);
                }

            }
            return result;
        }
    }
}
