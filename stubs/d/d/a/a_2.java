package d.d.a;

/**
 * Stand-in for the downloader's status callback, called on the main thread: a(id) started,
 * a(id, total) connected with the total size, a(id, total, done) progress, a(id, path) completed,
 * a(id, code, message) failed once the retries are spent.
 */
public abstract class a_2 {

    public abstract void a(int id);

    public abstract void a(int id, long totalBytes);

    public abstract void a(int id, long totalBytes, long downloadedBytes);

    public abstract void a(int id, String filePath);

    public abstract void a(int id, int errorCode, String errorMessage);
}
