/*
 * Empty marker interface that declares no methods.
 */
package ibase.common;

public interface ServiceAdapter {
}
