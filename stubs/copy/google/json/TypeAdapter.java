// Stand-in for the renamed Gson copy's TypeAdapter: JSON and GsonBuilder hand it to the served Gson.
package copy.google.json;

import copy.google.json.stream.JsonReader;
import copy.google.json.stream.JsonWriter;

import java.io.IOException;

public abstract class TypeAdapter<T> {
    public abstract T read(JsonReader reader) throws IOException;

    public abstract void write(JsonWriter writer, T value) throws IOException;

    com.google.gson.TypeAdapter<T> toGson() {
        TypeAdapter<T> self = this;
        return new com.google.gson.TypeAdapter<T>() {
            @Override
            public void write(com.google.gson.stream.JsonWriter out, T value) throws IOException {
                self.write(new JsonWriter(out), value);
            }

            @Override
            public T read(com.google.gson.stream.JsonReader in) throws IOException {
                return self.read(new JsonReader(in));
            }
        };
    }
}
