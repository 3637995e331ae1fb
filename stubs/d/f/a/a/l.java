package d.f.a.a;

/** Stand-in for FFmpeg's binary-load callback: a() failed, b() ready, c() finished. */
public class l {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
