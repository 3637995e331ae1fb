package d.g.c.h;

/** Stand-in for the database's value listener: a(snapshot) on data, a(error) on failure. */
public interface l {
    void a(a_2 snapshot);

    void a(b_2 error);
}
