/*
 * Checked exception; BlockingQueue.remove(timeout) throws it on an empty queue.
 */
package com.valtarex.lib.exceptions;

public class ExceptionNoValue extends Exception
{
}
