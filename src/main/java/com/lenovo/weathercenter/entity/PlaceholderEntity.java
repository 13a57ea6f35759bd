/*
 * An empty final class with no fields or methods of its own.
 */
package com.lenovo.weathercenter.entity;

public final class PlaceholderEntity {
}
