/*
 * Holds one mapping record that ties a cid to an sid for a user name and type, plus five free-form
 * string slots, with column-name constants for reading and writing it. One static flag is shared
 * by the whole process, and toString reports it as a version number.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo;

public class SyncMetadata {
    /**
     * Static and mutable, so a single value is shared by every record rather than stored per
     * instance, and each record's toString reflects whatever the flag holds at the moment of the
     * call.
     */
    public static boolean HasExColumn;
    
    /**
     * Column-name keys that line up with the fields below; EX1 to EX5 name the five optional
     * string columns.
     */
    public static final String ID = "_id";
    public static final String CID = "cid";
    public static final String SID = "sid";
    public static final String USERNAME = "username";
    public static final String TYPE = "type";
    public static final String EX1 = "ex1";
    public static final String EX2 = "ex2";
    public static final String EX3 = "ex3";
    public static final String EX4 = "ex4";
    public static final String EX5 = "ex5";

    /**
     * Numeric fields start at 0 and strings at null until set, so a freshly built record prints
     * zeros and nulls.
     */
    private long id;
    private long cid;
    private long sid;
    private String userName;
    private int type;

    private String ex1;
    private String ex2;
    private String ex3;
    private String ex4;
    private String ex5;

    public long getCid() {
        return cid;
    }

    public String getEx1() {
        return ex1;
    }

    public String getEx2() {
        return ex2;
    }

    public String getEx3() {
        return ex3;
    }

    public String getEx4() {
        return ex4;
    }

    public String getEx5() {
        return ex5;
    }

    public long getId() {
        return id;
    }

    public long getSid() {
        return sid;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * @param cid
     *            the cid to set
     */
    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setEx1(String ex1) {
        this.ex1 = ex1;
    }

    public void setEx2(String ex2) {
        this.ex2 = ex2;
    }

    public void setEx3(String ex3) {
        this.ex3 = ex3;
    }

    public void setEx4(String ex4) {
        this.ex4 = ex4;
    }

    public void setEx5(String ex5) {
        this.ex5 = ex5;
    }

    /**
     * @param id
     *            the mapping record id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @param userName
     *            the user name to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Lists each field in declaration order, then a version taken from the static flag instead of
     * the record, e.g. SyncMetadata[id=3, cid=10, sid=20, userName=null, type=0, ex1=null, ...,
     * ex5=null, version=1] when HasExColumn is false.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SyncMetadata[");
        sb.append("id=");
        sb.append(id);
        sb.append(", cid=");
        sb.append(cid);
        sb.append(", sid=");
        sb.append(sid);
        sb.append(", userName=");
        sb.append(userName);
        sb.append(", type=");
        sb.append(type);
        sb.append(", ex1=");
        sb.append(ex1);
        sb.append(", ex2=");
        sb.append(ex2);
        sb.append(", ex3=");
        sb.append(ex3);
        sb.append(", ex4=");
        sb.append(ex4);
        sb.append(", ex5=");
        sb.append(ex5);
        sb.append(", version=");
        sb.append(HasExColumn ? "2" : "1");
        sb.append("]");

        return sb.toString();
    }

}
