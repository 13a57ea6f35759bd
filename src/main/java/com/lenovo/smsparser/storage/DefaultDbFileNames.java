/*
 * Returns fixed names sharing one base name, which the record manager uses to read the version
 * asset and to locate the copied database and index files.
 */
package com.lenovo.smsparser.storage;

public class DefaultDbFileNames implements DbFileNames {

    @Override
    public String getDbFileName() {
        return "sms_record.db";
    }

    @Override
    public String getVersionFileName() {
        return "sms_record.version";
    }

    @Override
    public String getIndexFileName() {
        return "sms_record.index";
    }
}
