/*
 * Declares an empty final class with no fields or methods.
 */
package com.syteza.calendar.widget.dialog;

public final class PickerUtil {
}
