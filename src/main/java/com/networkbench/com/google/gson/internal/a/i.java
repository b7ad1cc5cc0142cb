/*
 * Builds a reflection-based JSON adapter for any type whose raw class is assignable to Object. The
 * map-building method walks the class and its superclasses and binds each field that the Excluder
 * does not drop for at least one direction. Each field is stored in an insertion-ordered map under
 * its JSON name, as a bound-field object that holds its own field adapter. The resulting adapter
 * writes one member per field marked for serialization. It reads by constructing an empty instance
 * first and then setting fields by member name. Each adapter is registered as generated, which is
 * what lets the Adapt annotation replace a field adapter.
 */
package com.networkbench.com.google.gson.internal.a;

import com.networkbench.com.google.gson.FieldNamingStrategy;
import com.networkbench.com.google.gson.Gson;
import com.networkbench.com.google.gson.JsonSyntaxException;
import com.networkbench.com.google.gson.TypeAdapter;
import com.networkbench.com.google.gson.TypeAdapterFactory;
import com.networkbench.com.google.gson.annotations.Adapt;
import com.networkbench.com.google.gson.annotations.SerializedName;
import com.networkbench.com.google.gson.internal.$Gson$Types;
import com.networkbench.com.google.gson.internal.ConstructorConstructor;
import com.networkbench.com.google.gson.internal.Excluder;
import com.networkbench.com.google.gson.internal.ObjectConstructor;
import com.networkbench.com.google.gson.internal.Primitives;
import com.networkbench.com.google.gson.reflect.TypeToken;
import com.networkbench.com.google.gson.stream.JsonReader;
import com.networkbench.com.google.gson.stream.JsonToken;
import com.networkbench.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public final class i implements TypeAdapterFactory {
    /**
     * Supplies the instance constructor for each type and is also passed on when building adapters
     * for Adapt-annotated fields.
     */
    private final ConstructorConstructor a;
    /**
     * Consulted separately for serialization and deserialization, so a field can be bound for one
     * direction only.
     */
    private final Excluder c;
    /**
     * Used to name a field only when it has no SerializedName annotation.
     */
    private final FieldNamingStrategy b;

    /**
     * The map holds bound fields keyed by JSON name, in the order the hierarchy walk inserted
     * them, which is also the order members are written.
     */
    public static final class a_2<T> extends TypeAdapter<T> {
        private final Map<String, b> b;
        private final ObjectConstructor<T> a;

        private a_2(ObjectConstructor<T> constructor, Map<String, b> map) {
            this.a = constructor;
            this.b = map;
        }

        @Override
        public final void write(JsonWriter jsonWriter, T t) throws IOException {
            // A null object becomes JSON null rather than an empty object.
            if (t == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            try {
                for (b boundField : this.b.values()) {
                    // Fields excluded from serialization are skipped entirely, so neither their
                    // name nor their value is written.
                    if (boundField.h) {
                        jsonWriter.name(boundField.g);
                        boundField.a(jsonWriter, t);
                    }
                }
            } catch (IllegalAccessException e) {
                // Every bound field was made accessible when it was bound, so an access failure
                // here is treated as impossible.
                throw new AssertionError();
            }
            jsonWriter.endObject();
        }

        @Override
        public final T read(JsonReader jsonReader) throws IOException {
            Object obj = null;
            // JSON null consumes the token and returns null without constructing an instance.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
            } else {
                // The instance exists before any member is read, so fields absent from the JSON
                // keep whatever the constructor left in them.
                obj = this.a.construct();
                try {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String nextName = jsonReader.nextName();
                        b boundField = this.b.get(nextName);
                        // Unknown names and fields excluded from deserialization have their value
                        // skipped; if a name repeats in the JSON, the later value overwrites the
                        // earlier one.
                        if (boundField == null || !boundField.i_3) {
                            jsonReader.skipValue();
                        } else {
                            boundField.a(jsonReader, obj);
                        }
                    }
                } catch (IllegalStateException e) {
                    // A reader state error, such as a token of the wrong kind, surfaces to callers
                    // as a JSON syntax error.
                    throw new JsonSyntaxException(e);
                } catch (IllegalAccessException e2) {
                    throw new AssertionError(e2);
                }
                jsonReader.endObject();
            }
            return (T) obj;
        }
    }

    /**
     * A bound field: g is the JSON name, h allows writing and i_3 allows reading; subclasses
     * supply the actual read and write.
     */
    static abstract class b {
        final boolean i_3;
        final String g;
        final boolean h;

        protected b(String name, boolean serialized, boolean deserialized) {
            this.g = name;
            this.h = serialized;
            this.i_3 = deserialized;
        }

        abstract void a(JsonReader jsonReader, Object obj) throws IOException, IllegalAccessException;

        abstract void a(JsonWriter jsonWriter, Object obj) throws IOException, IllegalAccessException;
    }

    public i(ConstructorConstructor constructorConstructor, FieldNamingStrategy fieldNamingStrategy, Excluder excluder) {
        this.a = constructorConstructor;
        this.b = fieldNamingStrategy;
        this.c = excluder;
    }

    /**
     * Returns true only when neither the field's declared type nor the field itself is excluded
     * for the given direction.
     */
    public final boolean a(Field field, boolean serialize) {
        return (this.c.excludeClass(field.getType(), serialize) || this.c.excludeField(field, serialize)) ? false : true;
    }

    private String a(Field field) {
        SerializedName serializedName = field.getAnnotation(SerializedName.class);
        // An explicit SerializedName value takes precedence over the naming strategy.
        return serializedName == null ? this.b.translateName(field) : serializedName.value();
    }

    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        a_2<T> adapter = null;
        Class<? super T> rawType = typeToken.getRawType();
        // When this test fails the method returns null, which tells Gson this factory does not
        // handle the type.
        if (Object.class.isAssignableFrom(rawType)) {
            // The bound-field map is built eagerly here, once per adapter, and not on each read or
            // write.
            adapter = new a_2<T>(this.a.get(typeToken), a(gson, typeToken, rawType));
            // Registration marks the adapter as generated, and the Adapt lookup checks for exactly
            // that mark.
            Gson.Internal.addGeneratedTypeAdapter(gson, adapter);
        }
        return adapter;
    }

    private b a(final Gson gson, final Field field, String name, final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        // Captured once so that reads can refuse to store null into a primitive field.
        final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());
        return new b(name, serialize, deserialize) {
            // The field adapter is resolved once, when the field is bound, and reused for every
            // read and write.
            final TypeAdapter<?> a = i.this.a(gson, field, fieldType);

            @Override
            void a(JsonWriter jsonWriter, Object obj) throws IOException, IllegalAccessException {
                Object fieldValue = field.get(obj);
                // A new l is built on every write from gson, the field adapter and the field's
                // declared generic type.
                new l(gson, this.a, fieldType.getType()).write(jsonWriter, fieldValue);
            }

            @Override
            void a(JsonReader jsonReader, Object obj) throws IOException, IllegalAccessException {
                Object read = this.a.read(jsonReader);
                // A JSON null is not written into a primitive field.
                if (read != null || !isPrimitive) {
                    field.set(obj, read);
                }
            }
        };
    }

    private TypeAdapter<?> a(Gson gson, Field field, TypeToken<?> typeToken) {
        TypeAdapter<?> adapter = gson.getAdapter(typeToken);
        // The default adapter is replaced only when it is a generated one and the field carries
        // Adapt.
        if (Gson.Internal.isGeneratedTypeAdapter(gson, adapter) && field.isAnnotationPresent(Adapt.class)) {
            Adapt adapt = field.getAnnotation(Adapt.class);
            adapter = com.networkbench.com.google.gson.internal.a.a_2.a(gson, this.a, adapt);
        }
        return adapter;
    }

    private Map<String, b> a(Gson gson, TypeToken<?> typeToken, Class<?> raw) {
        Map<String, b> result = new LinkedHashMap<String, b>();
        // Interfaces get no bound fields, so their adapter writes {} and skips every member on
        // read.
        if (raw.isInterface()) {
            return result;
        }
        // Kept for the error message, because typeToken is reassigned as the loop climbs the
        // hierarchy.
        Type declaredType = typeToken.getType();
        // Walk up the class hierarchy, binding every included field of each class.
        while (raw != Object.class) {
            for (Field field : raw.getDeclaredFields()) {
                boolean serialize = a(field, true);
                boolean deserialize = a(field, false);
                if (serialize || deserialize) {
                    // Makes private fields readable and writable, which is why access exceptions
                    // are later treated as impossible.
                    field.setAccessible(true);
                    // Resolves type variables against the concrete type; for example, field T v in
                    // Box<T>, reached through Box<String>, resolves to String.
                    Type fieldType = $Gson$Types.resolve(typeToken.getType(), raw, field.getGenericType());
                    b boundField = a(gson, field, a(field), TypeToken.get(fieldType), serialize, deserialize);
                    // A subclass field and a superclass field with the same JSON name collide here
                    // and raise an error; the first class is not allowed to silently win.
                    b previous = result.put(boundField.g, boundField);
                    if (previous != null) {
                        throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.g);
                    }
                }
            }
            // Moves to the generic superclass, resolved against the current type, so type
            // arguments carry up the hierarchy.
            typeToken = TypeToken.get($Gson$Types.resolve(typeToken.getType(), raw, raw.getGenericSuperclass()));
            raw = typeToken.getRawType();
        }
        return result;
    }
}
