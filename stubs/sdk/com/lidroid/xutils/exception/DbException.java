// Stand-in for the xUtils library, which no registry serves: the error of a database call.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
