/*
 * Exposes one compile-time constant, the full name of the package's MIPUSH_RECEIVE permission.
 */
package selrinix.schundaupassenger;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "selrinix.schundaupassenger.permission.MIPUSH_RECEIVE";
    }
}
