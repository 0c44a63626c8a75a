// Stand-in for the renamed Gson copy's Gson class: hands on to the served Gson, naming fields by
// this package's SerializedName both ways.
package copy.google.json;

import com.google.gson.Gson;

import copy.google.json.annotations.SerializedName;
import copy.google.json.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.Type;

public class JSON {
    private final Gson gson;

    public JSON() {
        this(configure(new com.google.gson.GsonBuilder()).create());
    }

    JSON(Gson gson) {
        this.gson = gson;
    }

    static com.google.gson.GsonBuilder configure(com.google.gson.GsonBuilder builder) {
        return builder.setFieldNamingStrategy(field -> {
            SerializedName name = field.getAnnotation(SerializedName.class);
            return name != null ? name.value() : field.getName();
        }).registerTypeAdapter(JsonElement.class, new com.google.gson.TypeAdapter<JsonElement>() {
            @Override
            public void write(com.google.gson.stream.JsonWriter out, JsonElement value) throws IOException {
                new Gson().toJson(value == null ? com.google.gson.JsonNull.INSTANCE : value.element, out);
            }

            @Override
            public JsonElement read(com.google.gson.stream.JsonReader in) throws IOException {
                return new JsonElement(com.google.gson.JsonParser.parseReader(in));
            }
        });
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public <T> T fromJson(JsonReader reader, Type typeOfT) {
        return gson.fromJson(reader.in, typeOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public GsonBuilder newBuilder() {
        return new GsonBuilder(gson.newBuilder());
    }
}
