/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.sylelin.tive.activity.management;

public class P2PManageActivity {
	
}
