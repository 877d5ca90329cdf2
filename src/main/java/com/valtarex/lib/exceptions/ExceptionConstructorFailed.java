/*
 * Checked exception type declaring no fields and no own constructors.
 */
package com.valtarex.lib.exceptions;

public class ExceptionConstructorFailed extends Exception
{
}
