/*
 * Two content URIs under a separate smart_lockscreen_alert authority, reusing the plane ticket and
 * credit card analytical event paths.
 */
package com.syteza.calendar.provider;

import android.net.Uri;

public interface SmartLockscreenAlert {
	
public static final Uri smartPlaneTicketUri = Uri.parse("content://" + "com.syteza.app.calendar.smart_lockscreen_alert" + "/event/analytical/plane_ticket");
	
	public static final Uri smartCreditCardUri = Uri.parse("content://" + "com.syteza.app.calendar.smart_lockscreen_alert" + "/event/analytical/credit_card");

}
