package d.g.c.h;

/** Stand-in for a database error: b() is its message. */
public class b_2 {

    public final String message;

    public b_2(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
