// Stand-in: a small replacement for a library helper that no served package holds.
// The handlers call it only in their mode-1 branches; it checks that the host is not null.
package androidx.activity.result;

public final class d_2 {
    public static void h(Object host) {
        if (host == null) {
            throw new NullPointerException("host");
        }
    }
}
