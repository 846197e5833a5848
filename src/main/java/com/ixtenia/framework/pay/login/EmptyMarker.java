/*
 * Declares a public interface with no methods, usable only as a marker type.
 */
package com.ixtenia.framework.pay.login;

public interface EmptyMarker {
}
