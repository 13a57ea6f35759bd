/*
 * Declares an empty final class with no members.
 */
package com.syteza.calendar.launcher_cards;

public final class LauncherCardConstants {
}
