/*
 * Stand-in for the phone's WMA (JSR 120) API, which no registry serves: only the members that
 * unnamed.Validator calls. The phone provides the real one.
 */
package javax.wireless.messaging;

public interface Message {
}
