/*
 * Gson type adapters that make absent values tolerant: on read, each one turns a JSON null into an
 * empty string or a zero of its numeric type instead of null. Writes pass the value straight
 * through to the JsonWriter. The adapters are top-level values, so they take effect only where
 * they are registered on a Gson builder.
 */
package com.drabevan.module.commonsdk.net.adapter

import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

val stringAdapter = object : TypeAdapter<String>() {
    override fun read(reader: JsonReader): String? =
        when(reader.peek()){
            JsonToken.NULL->{
                reader.nextNull()
                ""
            }
            JsonToken.BOOLEAN->{
                reader.nextBoolean().toString()
            }
            else -> {
                reader.nextString()?.let {
                    if("null" == it) ""
                    else it
                }
            }
        }
    override fun write(out: JsonWriter, value: String?) {
        out.value(value)
    }
}

val doubleAdapter = object : TypeAdapter<Number>() {
    override fun read(reader: JsonReader): Number? {
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return 0.0
        }
        // nextDouble also parses a quoted number such as "2.5"; any other token throws.
        return reader.nextDouble()
    }

    override fun write(out: JsonWriter, value: Number?) {
        out.value(value)
    }
}

val floatAdapter = object : TypeAdapter<Number>() {
    override fun read(reader: JsonReader): Number? {
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return 0f
        }
        return reader.nextDouble().toFloat()
    }

    override fun write(out: JsonWriter, value: Number?) {
        out.value(value)
    }
}

val longAdapter = object : TypeAdapter<Number>() {
    override fun read(reader: JsonReader): Number? {
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return 0L
        }
        // Wrapping turns a non-numeric value into JsonSyntaxException, the type Gson reports for
        // malformed input. A fractional value such as 3.5 also fails here, because nextLong
        // rejects any loss of precision.
        return try {
            reader.nextLong()
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e)
        }
    }
    override fun write(out: JsonWriter, value: Number?) {
        out.value(value)
    }
}

val intAdapter = object : TypeAdapter<Number>() {
    override fun read(reader: JsonReader): Number? {
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return 0
        }
        // This works the same way as the long case, and 2147483648 fails because it exceeds the
        // Int range.
        return try {
            reader.nextInt()
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e)
        }
    }
    override fun write(out: JsonWriter, value: Number?) {
        out.value(value)
    }
}
