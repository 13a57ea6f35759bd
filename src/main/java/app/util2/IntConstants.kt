/*
 * Holds named integer codes in one object. code21 and code25 are public vars, so a write anywhere
 * changes them for the whole process. syncJobId is a read-only val. The remaining codes are
 * private, and each getCodeN getter returns the field with the same number.
 */
package app.util2

object IntConstants {
    private var code1 = 1
    private var code2 = 2
    private var code3 = 3
    private var code4 = 4
    private var code5 = 5
    private var code6 = 6
    private var code7 = 7
    private var code11 = 11
    private var code16 = 16
    var code21 = 21
    private var code22 = 22
    private var code23 = 23
    private var code24 = 24
    var code25 = 25
    /** The id of the cloud-sync job (LenovoSyncJobService); apart from the birthday-time job's 123124. */
    val syncJobId = 123123
    private var code31 = 31
    private var code41 = 41

    fun getCode6(): Int {
        return code6
    }

    fun getCode41(): Int {
        return code41
    }

    fun getCode2(): Int {
        return code2
    }

    fun getCode7(): Int {
        return code7
    }

    fun getCode1(): Int {
        return code1
    }

    fun getCode4(): Int {
        return code4
    }

    fun getCode3(): Int {
        return code3
    }
}
