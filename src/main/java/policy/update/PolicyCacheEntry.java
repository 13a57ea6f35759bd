package policy.update;

/**
 * 缓存实体
 */
class PolicyCacheEntry {
    /**
     * 状态码 0 表示正常
     */
    public int status;
    /**
     * 错误信息
     */
    public String errorMessage;
    /**
     * 后台控制的数据访问周期，单位：秒
     */
    public long accessInterval; // 单位：秒
    /**
     * 后台服务器的时间
     */
    public long serverTime;
    /**
     * 是否有更新
     */
    public boolean hasUpdate;
    /**
     * 策略下载地址
     */
    public String url;
    /**
     * 策略的MD5值
     */
    public String md5;
    /**
     * 策略版本号
     */
    public long version;
    /**
     * 策略id
     */
    public String policyId;
    /**
     * 策略文件是否加密
     */
    public boolean encrypted;
    /**
     * 策略下载的条件
     */
    public String downloadCondition;
    /**
     * Epoch milliseconds; both are set to now + accessInterval * 1000 on parse.
     */
    public long lastCheckTime;
    public long expireTime;
    public byte[] data; // 原始数据
}
