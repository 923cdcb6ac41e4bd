/*
 * String constants naming the permissions the app refers to, grouped under a nested holder class.
 */
package unnamed;

public final class AppPermissions {

    public static final class PermissionNames {
        /**
         * Built from the app's own package with a C2D_MESSAGE suffix, so it changes if the package
         * changes.
         */
        public static final String c2dMessagePermission = "com.renneza.thousandmarathibhaktigeet.permission.C2D_MESSAGE";
        public static final String wakeLockPermission = "android.permission.WAKE_LOCK";
    }

}
