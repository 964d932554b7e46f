/**
 * Marks the whole statements package, including Select and Statement, as deprecated.
 */
@Deprecated
package org.telteren.guiceex.jpa.utils.statements;
