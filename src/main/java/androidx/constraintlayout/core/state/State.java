/*
 * Declares a public class with no fields, methods or state.
 */
package androidx.constraintlayout.core.state;

public class State {
}
