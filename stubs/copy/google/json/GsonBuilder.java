// Stand-in for the renamed Gson copy's GsonBuilder: hands on to the served Gson.
package copy.google.json;

import java.lang.reflect.Type;

public class GsonBuilder {
    final com.google.gson.GsonBuilder builder;

    public GsonBuilder() {
        this(JSON.configure(new com.google.gson.GsonBuilder()));
    }

    GsonBuilder(com.google.gson.GsonBuilder builder) {
        this.builder = builder;
    }

    public GsonBuilder registerTypeAdapter(Type type, Object typeAdapter) {
        builder.registerTypeAdapter(type, typeAdapter instanceof TypeAdapter ? ((TypeAdapter<?>) typeAdapter).toGson() : typeAdapter);
        return this;
    }

    public JSON create() {
        return new JSON(builder.create());
    }
}
