// Stand-in for the renamed Gson copy's JsonWriter: wraps the served Gson's writer.
package copy.google.json.stream;

import java.io.IOException;

public class JsonWriter {
    public final com.google.gson.stream.JsonWriter out;

    public JsonWriter(com.google.gson.stream.JsonWriter out) {
        this.out = out;
    }

    public JsonWriter value(String value) throws IOException {
        out.value(value);
        return this;
    }
}
