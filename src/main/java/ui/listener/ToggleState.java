/*
 * Contract for an object with an active flag and a commit step.
 */
package ui.listener;

public interface ToggleState {
    void commit();
    boolean isActive();
}
