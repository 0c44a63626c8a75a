// Stand-in for the renamed Gson copy's JsonParser: hands on to the served Gson.
package copy.google.json;

public class JsonParser {
    public static JsonElement parseString(String json) {
        return new JsonElement(com.google.gson.JsonParser.parseString(json));
    }
}
