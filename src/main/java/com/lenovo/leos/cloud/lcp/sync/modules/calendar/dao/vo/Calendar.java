package com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo;

/**
 * Plain value holder for one calendar, with no parsing, defaults or validation. Setters store
 * exactly what they are given, including null. The integer fields are boxed, so an unset value
 * stays null rather than reading as 0, and callers must null-check before unboxing.
 */
public class Calendar {
	private Long _id;
	private String name;
	private String displayName;
	private String accountName;
	private String accountType;
	private Integer calendarColor;
	private Integer calendarAccessLevel;
	private String ownerAccount;
	private Integer visible;
	private Integer maxReminder;
	private String calendarTimezone;
	/**
	 * sid is kept apart from _id; both are plain Longs and either may be null independently.
	 */
	private Long sid;
	
	/**
	 * @return the accountName
	 */
	public String getAccountName() {
		return accountName;
	}

	/**
	 * @return the accountType
	 */
	public String getAccountType() {
		return accountType;
	}

	/**
	 * @return the calendarAccessLevel
	 */
	public Integer getCalendarAccessLevel() {
		return calendarAccessLevel;
	}

	/**
	 * @return the calendarColor
	 */
	public Integer getCalendarColor() {
		return calendarColor;
	}

	/**
	 * @return the calendarTimezone
	 */
	public String getCalendarTimezone() {
		return calendarTimezone;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the maxReminder
	 */
	public Integer getMaxReminder() {
		return maxReminder;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the ownerAccount
	 */
	public String getOwnerAccount() {
		return ownerAccount;
	}

	/**
	 * @return the sid
	 */
	public Long getSid() {
		return sid;
	}

	/**
	 * @return the visible
	 */
	public Integer getVisible() {
		return visible;
	}

	/**
	 * @return the _id
	 */
	public Long get_id() {
		return _id;
	}

	/**
	 * @param accountName the accountName to set
	 */
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/**
	 * @param accountType the accountType to set
	 */
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	/**
	 * @param calendarAccessLevel the calendarAccessLevel to set
	 */
	public void setCalendarAccessLevel(Integer calendarAccessLevel) {
		this.calendarAccessLevel = calendarAccessLevel;
	}

	/**
	 * @param calendarColor the calendarColor to set
	 */
	public void setCalendarColor(Integer calendarColor) {
		this.calendarColor = calendarColor;
	}

	/**
	 * @param calendarTimezone the calendarTimezone to set
	 */
	public void setCalendarTimezone(String calendarTimezone) {
		this.calendarTimezone = calendarTimezone;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @param maxReminder the maxReminder to set
	 */
	public void setMaxReminder(Integer maxReminder) {
		this.maxReminder = maxReminder;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param ownerAccount the ownerAccount to set
	 */
	public void setOwnerAccount(String ownerAccount) {
		this.ownerAccount = ownerAccount;
	}

	/**
	 * @param sid the sid to set
	 */
	public void setSid(Long sid) {
		this.sid = sid;
	}

	/**
	 * @param visible the visible to set
	 */
	public void setVisible(Integer visible) {
		this.visible = visible;
	}

	/**
	 * @param id the _id to set
	 */
	public void set_id(Long id) {
		_id = id;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Lists every field, nulls included, in declaration order. A new field has to be added
		// here by hand to appear in log output.
		return "Calendar [_id=" + _id + ", name=" + name + ", displayName="
				+ displayName + ", accountName=" + accountName
				+ ", accountType=" + accountType + ", calendarColor="
				+ calendarColor + ", calendarAccessLevel="
				+ calendarAccessLevel + ", ownerAccount=" + ownerAccount
				+ ", visible=" + visible + ", maxReminder=" + maxReminder
				+ ", calendarTimezone=" + calendarTimezone + ", sid=" + sid
				+ "]";
	}
	
	
}
