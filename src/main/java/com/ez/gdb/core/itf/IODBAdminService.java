package com.ez.gdb.core.itf;

/**
 * Orient database management interface
 */
public interface IODBAdminService {
	/**
	 * Answers from the last polled list, so a new database may be unseen for up to two minutes.
	 */
	public boolean hasDatabase(String dbName);
}
