package d.f.a.a;

/**
 * Stand-in for FFmpeg's run callback, called on the main thread: onStart(), c(line) for each
 * output line, b(output) on success or a(output) on failure, then a() when finished.
 */
public class d_2 {

    public void onStart() {
    }

    public void c(String line) {
    }

    public void b(String output) {
    }

    public void a(String output) {
    }

    public void a() {
    }
}
