/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.syteza.calendar.selectcalendars;

public final class SelectCalendars  {
}
