/*
 * Stand-in for Android's libcore class java.security.acl.NotOwnerException, which the JVM that hosts Robolectric
 * (Java 17) no longer has. The build puts it on the JVM's boot class path (target/boot-classes), as the JVM allows
 * java.* classes only there.
 */
package java.security.acl;

public class NotOwnerException extends Exception {
    public NotOwnerException() {
    }
}
