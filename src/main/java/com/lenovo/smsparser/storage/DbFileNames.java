/*
 * Supplies three file names: the database, its version file and its index.
 */
package com.lenovo.smsparser.storage;

interface DbFileNames {
    String getDbFileName();

    String getVersionFileName();

    String getIndexFileName();
}
