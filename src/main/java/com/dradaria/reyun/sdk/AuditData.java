package com.dradaria.reyun.sdk;

import java.util.HashMap;

/**
 * One account's event counts of one day, merged from the audit table.
 */
public class AuditData {
	public String mAccountId;
	public long mDay;
	public long mTimestamp;
	public HashMap<String, Object> map;
}
