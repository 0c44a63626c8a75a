// Stand-in for the renamed Gson copy's JsonElement: wraps the served Gson's element.
package copy.google.json;

public class JsonElement {
    final com.google.gson.JsonElement element;

    JsonElement(com.google.gson.JsonElement element) {
        this.element = element;
    }

    public boolean isJsonObject() {
        return element.isJsonObject();
    }

    public boolean isJsonArray() {
        return element.isJsonArray();
    }

    public com.google.gson.JsonObject getAsJsonObject() {
        return element.getAsJsonObject();
    }

    public com.google.gson.JsonArray getAsJsonArray() {
        return element.getAsJsonArray();
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
