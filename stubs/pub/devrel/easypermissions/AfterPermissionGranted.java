package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for easypermissions' AfterPermissionGranted (the library is not served by any
 * registry): marks a method without arguments that {@link EasyPermissions#onRequestPermissionsResult}
 * calls again once every permission of the request with this code has been granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {

    /** The request code of the permission request. */
    int value();
}
