/*
 * Exposes the app's C2D_MESSAGE permission name as a nested string constant.
 */
package com.ralnotec.saicloud;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.ralnotec.saicloud.permission.C2D_MESSAGE";
	}
}
