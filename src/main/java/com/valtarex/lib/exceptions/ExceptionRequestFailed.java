/*
 * Checked exception; Win32Library throws it when its native library isn't loaded.
 */
package com.valtarex.lib.exceptions;

public class ExceptionRequestFailed extends Exception
{
}
