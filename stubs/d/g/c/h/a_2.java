package d.g.c.h;

import org.json.JSONObject;

/** Stand-in for a database snapshot: a(child) is a child's snapshot, c() the value (null if none). */
public class a_2 {

    public final Object value;

    public a_2(Object value) {
        this.value = value;
    }

    public a_2 a(String child) {
        return new a_2(value instanceof JSONObject ? ((JSONObject) value).opt(child) : null);
    }

    public Object c() {
        return value;
    }
}
