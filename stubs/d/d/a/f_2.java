/*
 * Holds one download's settings, set by chained builder calls. Numbers default to zero and
 * priority to MEDIUM, and a() returns the builder's own object.
 */
package d.d.a;

import java.util.concurrent.TimeUnit;

/** Stand-in for a download request, made with its builder b_2. */
public class f_2 {

    public int id;
    public String url;
    public String destinationPath;
    public int retries;
    public long retryDelayMillis;
    public long progressIntervalMillis;
    public m priority = m.MEDIUM;
    public a_2 listener;

    public static class b_2 {
        public final f_2 request = new f_2();

        public b_2 b(String url) {
            request.url = url;
            return this;
        }

        public b_2 b(int retries) {
            request.retries = retries;
            return this;
        }

        public b_2 b(long retryDelay, TimeUnit unit) {
            request.retryDelayMillis = unit.toMillis(retryDelay);
            return this;
        }

        public b_2 a(long progressInterval, TimeUnit unit) {
            request.progressIntervalMillis = unit.toMillis(progressInterval);
            return this;
        }

        public b_2 a(m priority) {
            request.priority = priority;
            return this;
        }

        public b_2 a(int id) {
            request.id = id;
            return this;
        }

        public b_2 a(String destinationPath) {
            request.destinationPath = destinationPath;
            return this;
        }

        public b_2 a(a_2 listener) {
            request.listener = listener;
            return this;
        }

        public f_2 a() {
            return request;
        }
    }
}
