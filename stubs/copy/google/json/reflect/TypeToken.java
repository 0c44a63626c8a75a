// Stand-in for the renamed Gson copy's TypeToken: hands on to the served Gson.
package copy.google.json.reflect;

import java.lang.reflect.Type;

public class TypeToken<T> extends com.google.gson.reflect.TypeToken<T> {
    protected TypeToken() {
    }

    public Type getType() {
        return super.getType();
    }
}
