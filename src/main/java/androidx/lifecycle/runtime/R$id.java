/*
 * Holds one integer resource id, view_tree_lifecycle_owner, assigned in a static initializer.
 */
package androidx.lifecycle.runtime;

public final class R$id {
    public static final int view_tree_lifecycle_owner;

    static {
        view_tree_lifecycle_owner = 2131297694;
    }

    private R$id() {
    }
}
