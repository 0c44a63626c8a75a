// Stand-in for the renamed Gson copy's JsonReader: wraps the served Gson's reader.
package copy.google.json.stream;

public class JsonReader {
    public final com.google.gson.stream.JsonReader in;

    public JsonReader(com.google.gson.stream.JsonReader in) {
        this.in = in;
    }
}
